/*
 * Adapts a no-argument action to a Boolean callback. Mode 0 runs the action for any value; every
 * other mode runs it only when the value is true.
 */
package ui.ipcard;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class BooleanCallback implements Function1 {

    public final int mode;
    public final Function0 action;

    public BooleanCallback(int i, Function0 function0) {
        this.mode = i;
        this.action = function0;
    }

    @Override
    public final Object invoke(Object obj) {
        Boolean bool = (Boolean) obj;
        switch (this.mode) {
            case 0:
                // Unboxing here throws on a null Boolean before the action runs. The value itself
                // is ignored.
                bool.booleanValue();
                this.action.invoke();
                return Unit.INSTANCE;
            default:
                if (bool.booleanValue()) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
