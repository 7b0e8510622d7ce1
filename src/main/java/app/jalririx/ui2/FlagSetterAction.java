/*
 * Turns a one-argument Boolean callback into a no-argument action, so a click handler can report a
 * fixed answer and then run an optional follow-up.
 */
package app.jalririx.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Passes a fixed flag to onResult (false for variant 0, true otherwise), then runs onDone if set.
public final class FlagSetterAction implements Function0 {
    /**
     * Only 0 yields false; every other value, negative or positive, yields true.
     */
    public final int variant;
    /**
     * Must be non-null, because it is invoked on every call before onDone.
     */
    public final Function1 onResult;
    /**
     * May be null; in that case only onResult runs.
     */
    public final Function0 onDone;

    public FlagSetterAction(Function1 onResult, Function0 onDone, int variant) {
        this.variant = variant;
        this.onResult = onResult;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                {
                    Boolean value = Boolean.FALSE;
                    // onResult runs first, so its work is finished before onDone starts; if
                    // onResult throws, onDone is not run.
                    this.onResult.invoke(value);
                    Function0 done = this.onDone;
                    if (done != null) {
                        done.invoke();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Boolean value = Boolean.TRUE;
                    this.onResult.invoke(value);
                    Function0 done = this.onDone;
                    if (done != null) {
                        done.invoke();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
