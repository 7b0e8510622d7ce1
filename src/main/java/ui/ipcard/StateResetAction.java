/*
 * One action class that sets a single MutableState in a way chosen by kind. Most kinds clear it to
 * null, false, an empty set or "". Kinds 1 and 15 flip a Boolean, kind 22 sets true, and kind 2
 * steps a page index back. The flip kinds cast the current value to Boolean, so the state must
 * match the kind it is paired with.
 */
package ui.ipcard;

import androidx.compose.runtime.MutableState;

import kotlin.collections.SetsKt;
import t6.PdfViewerScreenKt;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class StateResetAction implements Function0<Unit> {

    public final int kind;
    public final MutableState state;

    /**
     * The constructor takes the state first and the kind second, the reverse of the field order.
     */
    public StateResetAction(MutableState mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                // Kinds 0, 9, 13, 14, 19 and 20 store false, while 3 to 8, 10, 16 to 18 and 23
                // store null.
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 1:
                // Flips the stored Boolean, so true becomes false and false becomes true. A null
                // value throws.
                this.state.setValue(Boolean.valueOf(!((Boolean) this.state.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 2:
                MutableState mutableState = this.state;
                // Decrements only above zero: page 3 becomes 2 and page 0 stays 0. Both paths
                // break to the shared return below.
                if (PdfViewerScreenKt.getCurrentPage(mutableState) > 0) {
                    this.state.setValue(Integer.valueOf(PdfViewerScreenKt.getCurrentPage(mutableState) - 1));
                    break;
                }
                break;
            case 3:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 4:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 5:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 6:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 7:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 8:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 9:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 10:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 11:
                // Kinds 11 and 21 store the empty set rather than null (a selection cleared).
                this.state.setValue(SetsKt.emptySet());
                return Unit.INSTANCE;
            case 12:
                this.state.setValue("");
                return Unit.INSTANCE;
            case 13:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 14:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 15:
                this.state.setValue(Boolean.valueOf(!((Boolean) this.state.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 16:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 17:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 18:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 19:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 20:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 21:
                this.state.setValue(SetsKt.emptySet());
                return Unit.INSTANCE;
            case 22:
                // Kind 22 is the only kind that stores true.
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 23:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 24:
                this.state.setValue("");
                return Unit.INSTANCE;
            // Any kind above 24 stores an empty string, as kinds 12 and 24 do.
            default:
                this.state.setValue("");
                return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
