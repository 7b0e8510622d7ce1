/*
 * Suspend lambda that sets a shared MutableState to 1.0f and completes without suspending. invoke
 * builds a fresh copy bound to the given continuation and runs its body at once with Unit. The
 * selector is carried through create, but every value leads to the same body, so all selectors
 * behave alike.
 */
package app.jalririx.admin;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ProgressCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState state;
    public final int selector;

    public ProgressCoroutine(MutableState mutableState, Continuation continuation, int selector) {
        // Arity 2 matches the scope and continuation arguments that invoke receives.
        super(2, continuation);
        this.selector = selector;
        this.state = mutableState;
    }

    public final Object invoke(Object obj, Object obj2) {
        switch (this.selector) {
            case 0:
                // The scope goes to create, which ignores it; only the continuation and the stored
                // state carry over.
                return ((ProgressCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((ProgressCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((ProgressCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ProgressCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    public final Object invokeSuspend(Object obj) {
        switch (this.selector) {
            case 0:
                // Rethrows if the resumed value is a failed Result, before the state is touched.
                kotlin.ResultKt.throwOnFailure(obj);
                // Writes a boxed Float, so readers must treat the state as a Float.
                this.state.setValue(Float.valueOf(1.0f));
                return Unit.INSTANCE;
            case 1:
                kotlin.ResultKt.throwOnFailure(obj);
                this.state.setValue(Float.valueOf(1.0f));
                return Unit.INSTANCE;
            case 2:
                kotlin.ResultKt.throwOnFailure(obj);
                this.state.setValue(Float.valueOf(1.0f));
                return Unit.INSTANCE;
            default:
                kotlin.ResultKt.throwOnFailure(obj);
                this.state.setValue(Float.valueOf(1.0f));
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        switch (this.selector) {
            case 0:
                return new ProgressCoroutine(this.state, completion, 0);
            case 1:
                return new ProgressCoroutine(this.state, completion, 1);
            case 2:
                return new ProgressCoroutine(this.state, completion, 2);
            default:
                // Any selector other than 0, 1 or 2, such as 7, is copied as 3.
                return new ProgressCoroutine(this.state, completion, 3);
        }
    }
}
