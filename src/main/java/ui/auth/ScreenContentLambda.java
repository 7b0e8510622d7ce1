/*
 * Holds the arguments of one PinDigitBox call and replays them. Each invoke with a Composer calls
 * PinDigitBox with the stored text, enabled and visible values.
 */
package ui.auth;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import ld.Unit;
import yd.ComposableFunction2;

public final class ScreenContentLambda implements ComposableFunction2 {

    public final String text;

    public final boolean enabled;

    public final boolean visible;

    public final int changedFlags;

    public ScreenContentLambda(final String text, final int changedFlags, final boolean enabled, final boolean visible) {
        this.text = text;
        this.enabled = enabled;
        this.visible = visible;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        final Composer composer = (Composer) o;
        ((Integer) o1).intValue();
        // OR-ing 1 sets the lowest bit of the stored flags before updateChangedFlags adjusts them
        // for this call.
        final int n = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        PinComponentsKt.PinDigitBox(this.text, this.enabled, this.visible, composer, n);
        return Unit.INSTANCE;
    }
}
