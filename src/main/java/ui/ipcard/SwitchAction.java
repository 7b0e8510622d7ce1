/*
 * Runs one of two actions chosen by kind. Kind 0 invokes the undo callback of an ActionFeedback
 * target; any other kind returns the target cast to List.
 */
package ui.ipcard;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SwitchAction implements Function0 {

    public final int kind;
    public final Object target;

    public SwitchAction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((ActionFeedback) this.target).onUndo.invoke();
                return Unit.INSTANCE;
            default:
                return (List) this.target;
        }
    }
}
