/*
 * Provides two click behaviours, chosen by constructor. The Function0 form runs the callback when
 * flag is set and flips toggleState otherwise. The MutableState form sets the callback's state to
 * true when flag is set, and sets toggleState to true otherwise.
 */
package ui.ipcard;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/** Toggle state action */
public final class ToggleAction implements Function0<Unit> {

    /**
     * Fixed by the constructor used: 0 for the Function0 overload and 1 for the MutableState
     * overload. invoke casts callback according to this value.
     */
    public final int kind;
    public final boolean flag;
    public final MutableState toggleState;
    public final Object callback;

    public ToggleAction(boolean flag, MutableState toggleState, MutableState callback) {
        this.kind = 1;
        this.flag = flag;
        this.toggleState = toggleState;
        this.callback = callback;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                Function0 function0 = (Function0) this.callback;
                if (this.flag) {
                    function0.invoke();
                } else {
                    // Flips the current value, so false becomes true. toggleState must hold a
                    // Boolean or the cast throws.
                    this.toggleState.setValue(!((Boolean) this.toggleState.getValue()).booleanValue());
                }
                return Unit.INSTANCE;
            default:
                MutableState mutableState = (MutableState) this.callback;
                if (!this.flag) {
                    this.toggleState.setValue(Boolean.TRUE);
                } else {
                    mutableState.setValue(Boolean.TRUE);
                }
                return Unit.INSTANCE;
        }
    }

    public ToggleAction(boolean flag, Function0 callback, MutableState toggleState) {
        this.kind = 0;
        this.flag = flag;
        this.callback = callback;
        this.toggleState = toggleState;
    }
}
