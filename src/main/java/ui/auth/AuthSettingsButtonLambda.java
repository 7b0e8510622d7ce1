/*
 * Draws a Material3 text button for the auth settings screen that is enabled only while busyState
 * holds false. If the changed flags and the composer allow skipping, nothing runs. Otherwise the
 * click handler is taken from, or stored in, a remembered slot inside a replace group and then
 * passed to TextButton.
 */
package ui.auth;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import ld.Unit;
import yd.ComposableFunction0;
import yd.ComposableFunction2;

public final class AuthSettingsButtonLambda implements ComposableFunction2 {

    /**
     * pinState, confirmState, errorState and stepState are never read here; they are only passed
     * on to the IpEntry click handler.
     */
    public final MutableState pinState;

    public final MutableState confirmState;

    public final MutableState errorState;

    public final MutableState stepState;

    /**
     * This is read during composition on each run, so a change to it recomposes this body and
     * flips the button's enabled state.
     */
    public final MutableState busyState;

    public AuthSettingsButtonLambda(final MutableState pinState, final MutableState confirmState, final MutableState errorState, final MutableState stepState, final MutableState busyState) {
        this.pinState = pinState;
        this.confirmState = confirmState;
        this.errorState = errorState;
        this.stepState = stepState;
        this.busyState = busyState;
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
                ComposerKt.traceEventStart(-1195962639, intValue, -1, "app.jalririx.ui.auth.AuthSettingsScreen.<anonymous> (AuthSettingsScreen.kt:612)");
            }
            composer.startReplaceGroup(-35492178);
            Object remembered = composer.rememberedValue();
            // The slot is empty only on the first pass, so the handler is created once and later
            // runs reuse that same instance instead of building a new one each time.
            if (remembered == Composer.Companion.getEmpty()) {
                final IpEntry entry = new IpEntry(this.pinState, this.confirmState, this.errorState, this.stepState, 1);
                composer.updateRememberedValue(entry);
                remembered = entry;
            }
            final ComposableFunction0 onClick = (ComposableFunction0) remembered;
            composer.endReplaceGroup();
            ButtonKt.TextButton(onClick, null, !(Boolean) this.busyState.getValue(), null, null, null, null, null, null, ButtonStyles.TEXT_BUTTON, composer, 805306374, 506);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
