/*
 * Zero-argument callback that writes into one shared MutableState, with a selector fixed at
 * construction choosing what to write. Most selectors store a constant, either a ScanState, a
 * DurationBadgeContent value, a Screen or a Boolean, and a few flip a Boolean. The stored type
 * must suit the selector, since the toggles read the value as a Boolean. Selectors 0 to 28 each
 * have a case, and any other value falls through to storing true.
 */
package app.jalririx.admin;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.jalririx.ui2.AppRoot;
import app.jalririx.ui2.Screen;
import qrsharing.DurationBadgeContent;

public final class StateUpdater implements Function0<Unit> {
    /**
     * Chooses the write; for example, 7 and 15 both store VIDEO_SELECTION, while 8, 9, 11, 16 and
     * 17 all store HOME.
     */
    public final int selector;
    /**
     * Replaced outright by every selector except the toggles, which read the current value first.
     */
    public final MutableState state;

    public StateUpdater(MutableState state, int selector) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public final Unit invoke() {
        MutableState mutableState;
        switch (this.selector) {
            // Selector 1 stores SCANNING; selector 0, further down, stores FAILED.
            case 1:
                mutableState = this.state;
                mutableState.setValue(ScanState.SCANNING);
                return Unit.INSTANCE;
            case 2:
                mutableState = this.state;
                // Selector 2 stores SECONDARY; selectors 3 and 4 both store
                // DurationBadgeContent.INSTANCE.
                mutableState.setValue(DurationBadgeContent.SECONDARY);
                return Unit.INSTANCE;
            case 5:
                // Selectors 5, 10, 22, 27 and 28 store false; 6, 12, 13, 21, 23 and 24 store true.
                mutableState = this.state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 6:
                mutableState = this.state;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 7:
                mutableState = this.state;
                mutableState.setValue(Screen.VIDEO_SELECTION);
                return Unit.INSTANCE;
            case 8:
                mutableState = this.state;
                mutableState.setValue(Screen.HOME);
                return Unit.INSTANCE;
            case 10:
                mutableState = this.state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 11:
                mutableState = this.state;
                mutableState.setValue(Screen.HOME);
                return Unit.INSTANCE;
            case 12:
                mutableState = this.state;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 13:
                mutableState = this.state;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 21:
                MutableState flagState = this.state;
                // Cases 21 and 23 set the auth screen's delegated flag (its setter is compiler-made).
                flagState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 22:
                mutableState = this.state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 23:
                flagState = this.state;
                flagState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 24:
                mutableState = this.state;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 27:
                mutableState = this.state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 28:
                mutableState = this.state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 0:
                mutableState = this.state;
                mutableState.setValue(ScanState.FAILED);
                return Unit.INSTANCE;
            case 3:
                mutableState = this.state;
                mutableState.setValue(DurationBadgeContent.INSTANCE);
                return Unit.INSTANCE;
            case 4:
                mutableState = this.state;
                mutableState.setValue(DurationBadgeContent.INSTANCE);
                return Unit.INSTANCE;
            case 9:
                mutableState = this.state;
                mutableState.setValue(Screen.HOME);
                return Unit.INSTANCE;
            case 14:
                mutableState = this.state;
                // Selector 14 is the only one that stores IP_MANAGEMENT.
                mutableState.setValue(Screen.IP_MANAGEMENT);
                return Unit.INSTANCE;
            case 15:
                mutableState = this.state;
                mutableState.setValue(Screen.VIDEO_SELECTION);
                return Unit.INSTANCE;
            case 16:
                mutableState = this.state;
                mutableState.setValue(Screen.HOME);
                return Unit.INSTANCE;
            case 17:
                mutableState = this.state;
                mutableState.setValue(Screen.HOME);
                return Unit.INSTANCE;
            // Selectors 18, 19, 25 and 26 flip the stored Boolean, so false becomes true and true
            // becomes false; a null or non-Boolean value throws.
            case 18:
            case 19:
                mutableState = this.state;
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 20:
                mutableState = this.state;
                // Selector 20 also flips, but reads the current value through AppRoot.readBoolean
                // instead of a cast.
                mutableState.setValue(Boolean.valueOf(!AppRoot.readBoolean(mutableState)));
                return Unit.INSTANCE;
            case 25:
                mutableState = this.state;
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 26:
                mutableState = this.state;
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return Unit.INSTANCE;
        }

        // Reached only by selectors outside 0 to 28, for example 29 or -1, which store true.
        mutableState = this.state;
        mutableState.setValue(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
