/*
 * Restart callback that reruns one of two sections with the captured UI state, event callback and
 * flag word. The Composer comes from each call, and the second argument of invoke is ignored.
 */
package app.jalririx.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for two sections that take the same parameters. kind 0 runs
 * OtherFilesSection; any other value runs DlnaSection.
 */
public final class ScreenLambda implements Function2 {
    public final int kind;
    public final MainUiState uiState;
    public final yd.k onEvent;
    public final int $changedFlags;

    /**
     * The flag word is the third parameter and kind the fourth; they are stored crosswise, so
     * swapping them at a call site would still compile but change the behaviour.
     */
    public ScreenLambda(MainUiState mainUiState, yd.k onEvent, int i, int i2) {
        this.kind = i2;
        this.uiState = mainUiState;
        this.onEvent = onEvent;
        this.$changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                // Both branches set bit 0 in the stored word before updateChangedFlags and pass
                // the same state and callback.
                AppRoot.OtherFilesSection(this.uiState, this.onEvent, composer, RecomposeScopeImplKt.updateChangedFlags(this.$changedFlags | 1));
                break;
            default:
                AppRoot.DlnaSection(this.uiState, this.onEvent, composer, RecomposeScopeImplKt.updateChangedFlags(this.$changedFlags | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
