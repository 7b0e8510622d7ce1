/*
 * Adapts a stored Function0 to a Function0 returning Unit, with an integer kind fixed at
 * construction. Every branch of invoke, including the tail for kinds outside 0 to 27, calls the
 * action once and returns Unit; the kinds differ only in that kind 8 accepts a null action.
 */
package app.jalririx.admin;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InvokeWrapper implements Function0<Unit> {
    /**
     * May be null only for kind 8; any other kind calls it without a check and throws
     * NullPointerException on null.
     */
    public final Function0 action;
    public final int kind;

    public InvokeWrapper(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    public final Unit invoke() {
        Function0 function0;
        switch (this.kind) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                this.action.invoke();
                return Unit.INSTANCE;
            case 1:
                this.action.invoke();
                return Unit.INSTANCE;
            case 2:
                this.action.invoke();
                return Unit.INSTANCE;
            case 3:
                this.action.invoke();
                return Unit.INSTANCE;
            case 7:
                this.action.invoke();
                return Unit.INSTANCE;
            // Kind 8 is the only branch that checks for null, so a missing callback becomes a
            // no-op.
            case 8:
                function0 = this.action;
                if (function0 != null) {
                    function0.invoke();
                }
                return Unit.INSTANCE;
            case 12:
                this.action.invoke();
                return Unit.INSTANCE;
            case 21:
                this.action.invoke();
                return Unit.INSTANCE;
            case 22:
                this.action.invoke();
                return Unit.INSTANCE;
            case 23:
                this.action.invoke();
                return Unit.INSTANCE;
            case 24:
                this.action.invoke();
                return Unit.INSTANCE;
            case 25:
                this.action.invoke();
                return Unit.INSTANCE;
            case 26:
                this.action.invoke();
                return Unit.INSTANCE;
            case 27:
                this.action.invoke();
                return Unit.INSTANCE;
        }

        // Reached only by kinds outside 0 to 27, for example -1 or 28, which still invoke the
        // action.
        function0 = this.action;
        function0.invoke();
        return Unit.INSTANCE;
    }
}
