/*
 * Zero-argument callback whose kind, fixed at construction, decides how a stored action and a
 * shared MutableState are combined. Kind 0 runs the action only while the state holds
 * ScanState.INITIAL; kind 1 runs the action and then stores false; any other kind stores true and
 * launches a GlobalScope coroutine passing the action to DelayedAction, with first argument 1 for
 * kind 2 and 2 otherwise.
 */
package app.jalririx.admin;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import app.jalririx.ui2.DelayedActionKt;

public final class StateEffect implements Function0 {
    public final Function0 action;
    public final int kind;
    public final MutableState state;

    public StateEffect(MutableState state, Function0 action, int kind) {
        this.kind = kind;
        this.state = state;
        this.action = action;
    }

    /**
     * Same fields as the other constructor, taking the action before the state.
     */
    public StateEffect(Function0 action, MutableState state, int kind) {
        this.kind = kind;
        this.action = action;
        this.state = state;
    }

    public final Object invoke() {
        MutableState mutableState;
        switch (this.kind) {
            case 0: {
                // The state must hold a ScanState here, or the cast fails.
                boolean isInitial = ((ScanState) this.state.getValue()) == ScanState.INITIAL;
                if (isInitial) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // The action runs while the state still holds its old value, before false is
                // stored.
                this.action.invoke();
                mutableState = this.state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 2: {
                mutableState = this.state;
                mutableState.setValue(Boolean.TRUE);
                // Stores true before launching, so the flag is already set when the coroutine
                // starts; returns the launched Job instead of Unit.
                return BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) (scope, cont) -> DelayedActionKt.DelayedAction(1, this.action, (Continuation) cont));
            }
        }

        mutableState = this.state;
        mutableState.setValue(Boolean.TRUE);
        return BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) (scope, cont) -> DelayedActionKt.DelayedAction(2, this.action, (Continuation) cont));
    }
}
