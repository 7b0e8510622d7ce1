/*
 * Holds nine shared Compose lambdas, each built once by the static initializer, which wraps a
 * Function2 body in composableLambdaInstance with a fixed key. Callers read the static fields, so
 * every composition reuses one instance. The first read of any field runs the whole initializer,
 * which also loads the classes that supply the bodies.
 */
package app.renraren;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ActiveQuickSharesLambdas {
   public static final ComposableLambda lambda1;
   public static final ComposableLambda lambda2;
   public static final ComposableLambda lambda3;
   public static final ComposableLambda lambda4;
   public static final ComposableLambda lambda5;
   public static final ComposableLambda lambda6;
   public static final ComposableLambda lambda7;
   public static final ComposableLambda lambda8;
   public static final ComposableLambda lambda9;

   static {
      lambda1 = ComposableLambdaKt.composableLambdaInstance(-747212146, false, RenraRenComposables.activeSharesLambda1);
      // 1712634349 is also the key BackIconLambda passes to traceEventStart; keep the two equal.
      lambda2 = ComposableLambdaKt.composableLambdaInstance(1712634349, false, BackIconLambda.INSTANCE);
      lambda3 = ComposableLambdaKt.composableLambdaInstance(1328778908, false, RenraRenCardComposables.activeSharesLambda3);
      lambda4 = ComposableLambdaKt.composableLambdaInstance(-19354662, false, RenraRenCardComposables.activeSharesLambda4);
      // Likewise, 111036886 matches the trace key inside DeleteIconLambda.
      lambda5 = ComposableLambdaKt.composableLambdaInstance(111036886, false, DeleteIconLambda.INSTANCE);
      lambda6 = ComposableLambdaKt.composableLambdaInstance(-563029899, false, RenraRenComposables.activeSharesLambda6);
      lambda7 = ComposableLambdaKt.composableLambdaInstance(-1237096684, false, RenraRenComposables.activeSharesLambda7);
      lambda8 = ComposableLambdaKt.composableLambdaInstance(-289464836, false, DisableButtonContent.INSTANCE);
      lambda9 = ComposableLambdaKt.composableLambdaInstance(1758291553, false, DeleteButtonContent.INSTANCE);
   }
}
