/*
 * Draws a Material3 button in one of two forms chosen by errorMessage. While a message is set it
 * runs a remembered SelectionActionLambda built from stateH and errorMessage and shows lambda18;
 * otherwise it runs a RenraRenStartAction built from the scope, view model, context and form
 * states, shows lambda19, and is enabled by isWorking and the input text. Both click handlers live
 * in composer slots, so recomposition reuses them instead of allocating new ones.
 */
package app.renraren;

import android.content.Context;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.jalririx.qr2.SelectionActionLambda;
import app.jalririx.share.RenraRenStartAction;
import app.jalririx.ui2.MainViewModel;
import ld.Unit;
import rg.CoroutineScope;
import yd.Function0;
import yd.Function2;

public final class RenraRenActionButton implements Function2 {

   public final MutableState errorMessage;

   public final Context context;

   public final MutableState inputText;

   /**
    * Read as a Boolean; when false the button is enabled whatever the text, when true the text
    * must pass the checks below.
    */
   public final MutableState isWorking;

   public final MainViewModel screenState;

   public final MutableState stateI;

   public final MutableState stateJ;

   public final MutableState stateH;

   public final MutableState formState;

   public final CoroutineScope scope;

   public RenraRenActionButton(
      MutableState isWorking,
      MutableState inputText,
      MutableState formState,
      CoroutineScope scope,
      MainViewModel screenState,
      Context context,
      MutableState errorMessage,
      MutableState stateH,
      MutableState stateI,
      MutableState stateJ
   ) {
      this.isWorking = isWorking;
      this.inputText = inputText;
      this.formState = formState;
      this.scope = scope;
      this.screenState = screenState;
      this.context = context;
      this.errorMessage = errorMessage;
      this.stateH = stateH;
      this.stateI = stateI;
      this.stateJ = stateJ;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer) o;
      int changed = ((Number) o1).intValue();
      if ((changed & 3) != 2 || !composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
               -1273622708,
               changed,
               -1,
               "app.jalririx.ui.renraren.RenraRenSelectionScreen.<anonymous> (RenraRenSelectionScreen.kt:764)"
            );
         }

         if ((String) this.errorMessage.getValue() != null) {
            // Distinct replace-group keys for the two branches keep each branch's remembered
            // handler in its own slot, so switching forms does not hand one branch the other's
            // lambda.
            composer.startReplaceGroup(-873247071);
            composer.startReplaceGroup(1495855043);
            Object onClick = composer.rememberedValue();
            // Built only when the slot is empty, with no change check, so the first
            // SelectionActionLambda is reused as long as this group stays in composition.
            if (onClick == Composer.Companion.getEmpty()) {
               onClick = new SelectionActionLambda(this.stateH, this.errorMessage, 7);
               composer.updateRememberedValue(onClick);
            }

            composer.endReplaceGroup();
            ButtonKt.Button((Function0) onClick,
               null,
               false,
               null,
               null,
               null,
               null,
               null,
               null,
               RenraRenSelectionLambdas.lambda18,
               composer,
               805306374,
               510);
            composer.endReplaceGroup();
         } else {
            composer.startReplaceGroup(-872846985);
            MutableState isWorking = this.isWorking;
            MutableState inputText = this.inputText;
            // Every changed call in the check below runs on each pass, as | does not
            // short-circuit; each one compares and records its argument in the next slot, so
            // skipping one would shift the slots read after it.
            composer.startReplaceGroup(1495871980);
            // the click handler is rebuilt whenever one of its inputs changes
            boolean invalid = composer.changed(isWorking)
               | composer.changed(inputText)
               | composer.changed(this.formState)
               | composer.changedInstance(this.scope)
               | composer.changedInstance(this.screenState)
               | composer.changedInstance(this.context);
            Object onClick = composer.rememberedValue();
            if (invalid || onClick == Composer.Companion.getEmpty()) {
               RenraRenStartAction action = new RenraRenStartAction(this.scope, isWorking, inputText, this.formState, this.stateI, this.screenState, this.context, this.stateJ, this.errorMessage);
               composer.updateRememberedValue(action);
               onClick = action;
            }

            composer.endReplaceGroup();
            boolean enabled;
            // Example: isWorking false gives enabled true; isWorking true gives false unless
            // qg.s_2.o returns a number above 0, so a null result or 0 disables the button.
            if ((Boolean) isWorking.getValue()) {
               // qg.l_2.A must return false for the text before qg.s_2.o is called; a true result
               // disables the button without that call.
               if ((Boolean) isWorking.getValue() && !qg.l_2.A((String) inputText.getValue())) {
                  Number minutes = qg.s_2.o((String) inputText.getValue());
                  if (minutes != null && minutes.intValue() > 0) {
                     enabled = true;
                  } else {
                     enabled = false;
                  }
               } else {
                  enabled = false;
               }
            } else {
               enabled = true;
            }

            ButtonKt.Button(
               (Function0) onClick,
               null,
               enabled,
               null,
               null,
               null,
               null,
               null,
               null,
               RenraRenSelectionLambdas.lambda19,
               composer,
               805306368,
               506
            );
            composer.endReplaceGroup();
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }

         return Unit.INSTANCE;
      } else {
         // When skipped, the button stays as drawn and no handler is looked up or rebuilt.
         composer.skipToGroupEnd();
         return Unit.INSTANCE;
      }
   }
}
