/*
 * Draws a disabled text button in the PIN setup dialog, but only under certain conditions. The
 * body runs only when the changed flags or the composer require it. It then shows the button only
 * while step holds 2 and the entered pin is shorter than four characters, and draws nothing
 * otherwise. The click handler is built once from the four captured states and kept in a
 * remembered slot.
 */
package ui.auth;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import ld.Unit;
import yd.ComposableFunction0;
import yd.ComposableFunction2;

public final class PinSetupConfirmLambda implements ComposableFunction2 {

    public final MutableState step;

    public final MutableState pin;

    public final MutableState confirmPin;

    public final MutableState errorMessage;

    public PinSetupConfirmLambda(final MutableState step, final MutableState pin, final MutableState confirmPin, final MutableState errorMessage) {
        this.step = step;
        this.pin = pin;
        this.confirmPin = confirmPin;
        this.errorMessage = errorMessage;
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        final Composer composer = (Composer) o;
        final int intValue = ((Number) o1).intValue();
        // Skip recomposition when nothing changed
        if ((intValue & 0x3) == 0x2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        }
        else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1559252859, intValue, -1, "app.jalririx.ui.auth.PinSetupDialog.<anonymous> (PinComponents.kt:219)");
            }
            final MutableState step = this.step;
            // Both conditions must hold. With step 2 and pin "12", the length 2 is below 4 and the
            // button appears. With pin "1234", or with step 1, nothing is drawn.
            if (((Number) step.getValue()).intValue() == 2) {
                final MutableState pin = this.pin;
                if (((String) pin.getValue()).length() < 4) {
                    // The replace group wraps only this branch, so its remembered slot is added or
                    // dropped as the condition changes between runs.
                    composer.startReplaceGroup(-1871438654);
                    Object remembered = composer.rememberedValue();
                    if (remembered == Composer.Companion.getEmpty()) {
                        final IpEntry entry = new IpEntry(step, this.confirmPin, pin, this.errorMessage, 2);
                        composer.updateRememberedValue(entry);
                        remembered = entry;
                    }
                    final ComposableFunction0 onClick = (ComposableFunction0) remembered;
                    composer.endReplaceGroup();
                    // Enabled is passed as the constant false, unlike the settings button, which
                    // derives it from a busy state.
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null, PinButtonStyles.PIN_BUTTON, composer, 805306374, 510);
                }
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
