/*
 * Restart callback for the home screen composable. The constructor captures every argument of
 * AppRoot.HomeScreen, together with the two changed-flag words. Each call to invoke runs
 * HomeScreen again with the captured values and the Composer passed in. The second argument of
 * invoke is ignored. Only the flag words are recomputed; every other value is passed on as it was
 * captured.
 */
package app.jalririx.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.ads.AdController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AppRootContent implements Function2 {
    /**
     * The state value is captured at construction, so a restart draws this snapshot until a new
     * instance is made.
     */
    public final MainUiState uiState;
    /**
     * The sixteen callbacks are forwarded in the same positions to HomeScreen. Reordering these
     * fields or constructor parameters without changing the call would pass callbacks to the wrong
     * slots; same-typed neighbours would not cause a compile error.
     */
    public final Function0 callback1;
    public final yd.k callback2;
    public final yd.k callback3;
    public final Function0 callback4;
    public final Function0 callback5;
    public final yd.k callback6;
    public final Function0 callback7;
    public final Function0 callback8;
    public final yd.k callback9;
    public final Function0 callback10;
    public final yd.k callback11;
    public final yd.k callback12;
    public final Function0 callback13;
    public final Function0 callback14;
    public final Function0 callback15;
    public final Function0 callback16;
    public final AdController adController;
    public final Modifier modifier;
    /**
     * The two flag words are handed to HomeScreen as its two changed arguments, in this order.
     */
    public final int changed;
    public final int changed1;

    public AppRootContent(MainUiState uiState, Function0 callback1, yd.k callback2, yd.k callback3, Function0 callback4, Function0 callback5, yd.k callback6, Function0 callback7, Function0 callback8, yd.k callback9, Function0 callback10, yd.k callback11, yd.k callback12, Function0 callback13, Function0 callback14, Function0 callback15, Function0 callback16, AdController adController, Modifier modifier, int changed, int changed1) {
        this.uiState = uiState;
        this.callback1 = callback1;
        this.callback2 = callback2;
        this.callback3 = callback3;
        this.callback4 = callback4;
        this.callback5 = callback5;
        this.callback6 = callback6;
        this.callback7 = callback7;
        this.callback8 = callback8;
        this.callback9 = callback9;
        this.callback10 = callback10;
        this.callback11 = callback11;
        this.callback12 = callback12;
        this.callback13 = callback13;
        this.callback14 = callback14;
        this.callback15 = callback15;
        this.callback16 = callback16;
        this.adController = adController;
        this.modifier = modifier;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Bit 0 is set only in the first word before it goes through updateChangedFlags; the
        // second word is converted without it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        // The Composer comes from this call and is not stored, so each restart uses the composer
        // it is given.
        AppRoot.HomeScreen(uiState, callback1, callback2, callback3, callback4, callback5, callback6, callback7, callback8, callback9, callback10, callback11, callback12, callback13, callback14, callback15, callback16, adController, modifier, composer, updateChangedFlags, updateChangedFlags1);
        return Unit.INSTANCE;
    }
}
