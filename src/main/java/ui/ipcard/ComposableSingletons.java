/*
 * Builds each composable body once, as a static ComposableLambda with a fixed integer key, so call
 * sites reuse one lambda object across compositions. For each body whose code is shown, the key
 * equals the one its invoke passes to traceEventStart, for example 861090906 for StopServerTitle.
 */
package ui.ipcard;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

  public abstract class ComposableSingletons {
      /**
       * Static initialisers run when the class is first used, so every body object referenced here
       * must already be reachable at that point. The false argument is the tracked flag, and it is
       * off for every entry.
       */
      public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(2030638062, false, ScanComposables.lambda1Body);
      public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(167369663, false, ScanComposables.lambda2Body);

    public static final ComposableLambda warningIconLambda = ComposableLambdaKt.composableLambdaInstance(-824809029, false, WarningIcon.instance);
    public static final ComposableLambda stopServerTitleLambda = ComposableLambdaKt.composableLambdaInstance(861090906, false, StopServerTitle.instance);

    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(-1747976455, false, DrawerCoroutine.instance);
    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(1133599705, false, EmptyStateComposables.instance);
    public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(1133512848, false, LoadingComposables.instance);
    public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(1399704247, false, NoClientsContent.instance);
    public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(-364366088, false, AppRootContent.instance);
    public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(-1055028173, false, BackButtonContent.instance);

    /**
     * Both badge lambdas and blockIconLambda reuse their class's trace key, for example -50047804
     * for BlockedLabel. Keep the two in step when changing either one.
     */
    public static final ComposableLambda blockedLabelLambda = ComposableLambdaKt.composableLambdaInstance(-50047804, false, BlockedLabel.instance);
    public static final ComposableLambda activeLabelLambda = ComposableLambdaKt.composableLambdaInstance(-1912052339, false, ActiveLabel.instance);

    public static final ComposableLambda lambda13 = ComposableLambdaKt.composableLambdaInstance(-499823151, false, UnblockButtonContent.instance);

    public static final ComposableLambda blockIconLambda = ComposableLambdaKt.composableLambdaInstance(337105927, false, BlockIcon.instance);
}
