/*
 * Creates twenty-one composable lambdas once, when the class loads, so callers share them instead
 * of building new ones on each composition. Each pairs a fixed integer key with a body. The body
 * is either a field of AppRootLambdas or the single instance of its own class. lambda10 wraps
 * AppRootMenuIcon, and its key is the same number that class uses in its trace event.
 */
package app.jalririx.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

// Singleton composable lambdas of the app root, numbered in declaration order.
public abstract class ComposableSingletons {
    /**
     * The first argument is the group key. The second, false, marks the lambda as untracked. The
     * third is the body the runtime calls.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-1937607792, false, AppRootLambdas.lambda1);

    /**
     * Keys have no pattern and are not derived from the lambda number; each must stay with its own
     * body. Changing a key makes the runtime treat it as a different group.
     */
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(1048760844, false, AppRootLambda2.instance);

    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(-307581447, false, AppRootLambdas.lambda3);

    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(554524021, false, AppRootLambda4.instance);

    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(-722629032, false, AppRootLambdas.lambda5);

    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(139476436, false, AppRootLambda6.instance);

    public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(-1137676617, false, AppRootLambdas.lambda7);

    public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(-275571149, false, AppRootLambda8.instance);

    public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(-645693170, false, AppRootLambda9.instance);

    /**
     * Its key is the same number that AppRootMenuIcon passes to traceEventStart.
     */
    public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(-363214675, false, AppRootMenuIcon.instance);

    public static final ComposableLambda lambda11 = ComposableLambdaKt.composableLambdaInstance(-1368717096, false, AppRootLambda11.instance);

    public static final ComposableLambda lambda12 = ComposableLambdaKt.composableLambdaInstance(1259834527, false, AppRootLambda12.instance);

    public static final ComposableLambda lambda13 = ComposableLambdaKt.composableLambdaInstance(2115656052, false, AppRootLambda13.instance);

    public static final ComposableLambda lambda14 = ComposableLambdaKt.composableLambdaInstance(-1477528755, false, AppRootLambda14.instance);

    public static final ComposableLambda lambda15 = ComposableLambdaKt.composableLambdaInstance(-497668730, false, AppRootLambda15.instance);

    public static final ComposableLambda lambda16 = ComposableLambdaKt.composableLambdaInstance(-2119443852, false, AppRootLambda16.instance);

    public static final ComposableLambda lambda17 = ComposableLambdaKt.composableLambdaInstance(-1670702625, false, AppRootLambda17.instance);

    public static final ComposableLambda lambda18 = ComposableLambdaKt.composableLambdaInstance(1712481547, false, AppRootLambda18.instance);

    /**
     * Bodies 1, 3, 5, 7, 19 and 20 come from fields of AppRootLambdas; the rest come from single
     * instances of their own classes.
     */
    public static final ComposableLambda lambda19 = ComposableLambdaKt.composableLambdaInstance(1314221023, false, AppRootLambdas.lambda19);

    public static final ComposableLambda lambda20 = ComposableLambdaKt.composableLambdaInstance(747308990, false, AppRootLambdas.lambda20);

    public static final ComposableLambda lambda21 = ComposableLambdaKt.composableLambdaInstance(180396957, false, AppRootLambda21.instance);
}
