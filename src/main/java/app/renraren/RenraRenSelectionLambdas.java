/*
 * Holds 28 shared Compose lambdas, each created once in the static initializer from a fixed
 * integer key and a Function2 body. Some bodies are singleton INSTANCE objects; others are static
 * fields read from RenraRenComposables or RenraRenCardComposables, so the first access to any
 * field here also initializes those classes. Callers refer to the fields by name, as
 * RenraRenActionButton does with lambda18 and lambda19, so a field's name, not its position, ties
 * it to its use.
 */
package app.renraren;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class RenraRenSelectionLambdas {
   /**
    * Each field is final and set only by the static block, so every reader, in every composition,
    * sees the same instance and no lambda is allocated per use.
    */
   public static final ComposableLambda lambda1;
   public static final ComposableLambda lambda2;
   public static final ComposableLambda lambda3;
   public static final ComposableLambda lambda4;
   public static final ComposableLambda lambda5;
   public static final ComposableLambda lambda6;
   public static final ComposableLambda lambda7;
   public static final ComposableLambda lambda8;
   public static final ComposableLambda lambda9;
   public static final ComposableLambda lambda10;
   public static final ComposableLambda lambda11;
   public static final ComposableLambda lambda12;
   public static final ComposableLambda lambda13;
   public static final ComposableLambda lambda14;
   public static final ComposableLambda lambda15;
   public static final ComposableLambda lambda16;
   public static final ComposableLambda lambda17;
   public static final ComposableLambda lambda18;
   public static final ComposableLambda lambda19;
   public static final ComposableLambda lambda20;
   public static final ComposableLambda lambda21;
   public static final ComposableLambda lambda22;
   public static final ComposableLambda lambda23;
   public static final ComposableLambda lambda24;
   public static final ComposableLambda lambda25;
   public static final ComposableLambda lambda26;
   public static final ComposableLambda lambda27;
   public static final ComposableLambda lambda28;

   static {
      // The key identifies the lambda's group in composition; changing it makes Compose treat the
      // content as new, so keep each key fixed and distinct from the others.
      lambda1 = ComposableLambdaKt.composableLambdaInstance(1938528860, false, RenraRenComposables.selectionLambda1);
      lambda2 = ComposableLambdaKt.composableLambdaInstance(-317204963, false, SelectionScreenLambda2.INSTANCE);
      lambda3 = ComposableLambdaKt.composableLambdaInstance(1718685119, false, RenraRenCardComposables.selectionLambda3);
      lambda4 = ComposableLambdaKt.composableLambdaInstance(-1865106687, false, RenraRenComposables.selectionLambda4);
      lambda5 = ComposableLambdaKt.composableLambdaInstance(1319339010, false, BackIconContent.INSTANCE);
      lambda6 = ComposableLambdaKt.composableLambdaInstance(1378574963, false, ActiveSharesButtonLabel.INSTANCE);
      lambda7 = ComposableLambdaKt.composableLambdaInstance(797254118, false, SelectAllButtonContent.INSTANCE);
      lambda8 = ComposableLambdaKt.composableLambdaInstance(-913741105, false, ClearAllButtonContent.INSTANCE);
      // 505690485 is also the key ShareIconLambda passes to traceEventStart, tying its trace
      // output to this slot.
      lambda9 = ComposableLambdaKt.composableLambdaInstance(505690485, false, ShareIconLambda.INSTANCE);
      lambda10 = ComposableLambdaKt.composableLambdaInstance(-974338904, false, ViewActiveSharesCardContent.INSTANCE);
      lambda11 = ComposableLambdaKt.composableLambdaInstance(-1572059391, false, RenraRenComposables.selectionLambda11);
      lambda12 = ComposableLambdaKt.composableLambdaInstance(-474741502, false, SelectionScreenLambda12.INSTANCE);
      lambda13 = ComposableLambdaKt.composableLambdaInstance(-1715858181, false, SelectionScreenLambda13.INSTANCE);
      lambda14 = ComposableLambdaKt.composableLambdaInstance(746554734, false, RenraRenCardComposables.selectionLambda14);
      lambda15 = ComposableLambdaKt.composableLambdaInstance(-1392107224, false, RetryClickHandler.INSTANCE);
      lambda16 = ComposableLambdaKt.composableLambdaInstance(-2076337529, false, RenraRenComposables.selectionLambda16);
      lambda17 = ComposableLambdaKt.composableLambdaInstance(1534399462, false, RenraRenComposables.selectionLambda17);
      // lambda18 and lambda19 are the button contents RenraRenActionButton uses for its error
      // form and its normal form.
      lambda18 = ComposableLambdaKt.composableLambdaInstance(-1971654047, false, RenraRenCardComposables.selectionLambda18);
      lambda19 = ComposableLambdaKt.composableLambdaInstance(925934904, false, RenraRenCardComposables.selectionLambda19);
      lambda20 = ComposableLambdaKt.composableLambdaInstance(-897971278, false, RenraRenCardComposables.selectionLambda20);
      lambda21 = ComposableLambdaKt.composableLambdaInstance(-1766711584, false, CopyButtonContent.INSTANCE);
      lambda22 = ComposableLambdaKt.composableLambdaInstance(691071010, false, RenraRenShareButton.INSTANCE);
      lambda23 = ComposableLambdaKt.composableLambdaInstance(344593897, false, CheckIconContent.INSTANCE);
      lambda24 = ComposableLambdaKt.composableLambdaInstance(1943420901, false, RenraRenComposables.selectionLambda24);
      lambda25 = ComposableLambdaKt.composableLambdaInstance(100671654, false, RenraRenComposables.selectionLambda25);
      lambda26 = ComposableLambdaKt.composableLambdaInstance(-1742077593, false, ScheduleIconContent.INSTANCE);
      lambda27 = ComposableLambdaKt.composableLambdaInstance(-799859080, false, RenraRenComposables.selectionLambda27);
      lambda28 = ComposableLambdaKt.composableLambdaInstance(-1986757965, false, CloseIconContent.INSTANCE);
   }
}
