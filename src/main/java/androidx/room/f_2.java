/*
 * Runs one of three suspend bodies selected by kind: 0 returns a captured Callable's result, 2
 * zeroes the selected count in a MainViewModel's UI state, and any other kind answers whether a
 * SharingCommand differs from START. invoke builds a fresh instance with create and runs its body
 * once, and no body suspends, so each call finishes in one pass.
 */
package androidx.room;

import java.util.concurrent.Callable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharingCommand;
import kotlinx.coroutines.flow.StateFlowKt;

import app.jalririx.ui2.MainUiState;
import app.jalririx.ui2.MainViewModel;

/**
 * Several suspend bodies share this class; kind picks the body, and subject holds the captured object.
 */
public final class f_2 extends SuspendLambda implements Function2<Object, Object, Object> {
    // selects which suspend body this instance runs
    public final int kind;
    /**
     * Holds the Callable for kind 0, the MainViewModel for kind 2, or the SharingCommand that
     * create stores for other kinds.
     */
    public Object subject;

    public f_2(int i, Continuation continuation) {
        // i is passed on as the lambda's arity; kind is always 3 here, so this constructor yields
        // the SharingCommand body.
        super(i, continuation);
        kind = 3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Kinds 0 and 2 copy subject into the new instance and ignore obj; the other kinds take
        // obj as the new subject.
        switch (kind) {
            case 0:
                return new f_2((Callable) this.subject, continuation, 0);
            case 2:
                return new f_2((MainViewModel) this.subject, continuation, 2);
            default:
                {
                    // This constructor sets kind to 3, so the copy runs the SharingCommand branch.
                    f_2 lambda = new f_2(2, continuation);
                    lambda.subject = obj;
                    return lambda;
                }
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ((f_2) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 2:
                {
                    f_2 lambda = (f_2) create((CoroutineScope) obj, (Continuation) obj2);
                    Unit unit = Unit.INSTANCE;
                    // The body's value is discarded and Unit returned, unlike kind 0, which hands
                    // back the Callable's result.
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            default:
                return ((f_2) create((SharingCommand) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            int label = this.kind;
            boolean flag = false;
            switch (label) {
                case 0:
                    // Rethrows if the lambda was resumed with a failure result, before any work is
                    // done.
                    ResultKt.throwOnFailure(result);
                    return ((Callable) this.subject).call();
                case 2:
                    {
                        ResultKt.throwOnFailure(result);
                        MutableStateFlow state = ((MainViewModel) this.subject).getUiState();
                        // Publishes a copy of the current UI state with the selected count reset to
                        // 0, over the state it was made from (writers on other threads are kept).
                        StateFlowKt.update(state, value -> {
                            MainUiState current = (MainUiState) value;
                            return current.copy(current.getSelectedFolderUri(), current.getSelectedFolderName(), current.getUseCustomPort(), current.getPort(),
                                    current.getPortError(), current.getServerRunning(), current.getServerError(), current.getLocalUrl(), current.getStats(),
                                    current.isIndexing(), current.getIndexingProgress(), current.getSelectiveSharing(), 0,
                                    current.getDlnaEnabled(), current.getEnableOtherFiles(), current.getShowServerOnboarding(), current.isHomeReady());
                        });
                        return Unit.INSTANCE;
                    }
                default:
                    ResultKt.throwOnFailure(result);
                    // Returns true for any command other than START.
                    return (SharingCommand) this.subject != SharingCommand.START ? true : flag;
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable, checked ones included, so callers see exactly what
            // call or update threw.
            throw rethrow(throwable);
        }
    }

    public f_2(Object obj, Continuation continuation, int i) {
        super(2, continuation);
        kind = i;
        subject = obj;
    }

    // throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no wrapping or ClassCastException occurs.
        throw (T) thrown;
    }
}
