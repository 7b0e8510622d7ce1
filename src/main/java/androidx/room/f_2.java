package androidx.room;

import java.io.IOException;
import java.util.concurrent.Callable;

import cache.CacheStore;

import contexts.Resumable;

import flow.ComposableLambdaHolder;
import flow.ObservableState;

import functions.BinaryFunction;

import lambdas.SuspendBody;

import scope.TaskScope;

import sink.NullSink;

import stdlib.UnitValue;

import app.jalririx.ui2.MainUiState;
import app.jalririx.ui2.MainViewModel;

import util.Results;
import util.SinkBuffers;

/**
 * Several suspend bodies share this class; a picks the body, and b holds the captured object.
 */
public final class f_2 extends SuspendBody implements BinaryFunction {
    // selects which suspend body this instance runs
    public final int a;
    public Object b;

    public f_2(int i, Resumable continuation) {
        // This constructor always selects the default body, whatever i is; i goes only to the
        // superclass.
        a = 3;
        super(i, continuation);
    }

    @Override
    public final Resumable create(Object obj, Resumable continuation) {
        switch (a) {
            case 0:
                return new f_2((Callable) this.b, continuation, 0);
            case 1:
                return new f_2((CacheStore) this.b, continuation, 1);
            case 2:
                return new f_2((MainViewModel) this.b, continuation, 2);
            default:
                {
                    // Each call makes a fresh instance, so b is never shared between runs.
                    f_2 lambda = new f_2(2, continuation);
                    lambda.b = obj;
                    return lambda;
                }
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.a) {
            case 0:
                return ((f_2) create((TaskScope) obj, (Resumable) obj2)).invokeSuspend(UnitValue.INSTANCE);
            case 1:
                return ((f_2) create((TaskScope) obj, (Resumable) obj2)).invokeSuspend(UnitValue.INSTANCE);
            case 2:
                {
                    f_2 lambda = (f_2) create((TaskScope) obj, (Resumable) obj2);
                    UnitValue unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            default:
                return ((f_2) create((ComposableLambdaHolder) obj, (Resumable) obj2)).invokeSuspend(UnitValue.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            int label = this.a;
            boolean flag = false;
            switch (label) {
                case 0:
                    // Each body rethrows a failed resume result before doing any work.
                    Results.throwIfFailure(result);
                    return ((Callable) this.b).call();
                case 1:
                    {
                        Results.throwIfFailure(result);
                        CacheStore cache = (CacheStore) this.b;
                        // The cache is checked and trimmed under its own lock. If it is
                        // uninitialized or closed, nothing is done.
                        synchronized (cache) {
                            if (!cache.initialized || cache.closed) {
                                return UnitValue.INSTANCE;
                            }
                            try {
                                // the called method may throw IOException without declaring it
                                if (false) {
                                    throw (IOException) null;
                                }
                                cache.trim();
                            } catch (IOException e) {
                                // A trim failure is recorded, but the rebuild is still attempted.
                                cache.trimFailed = true;
                            }
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                // Rebuild only once 2000 or more operations have accumulated.
                                if (cache.operationCount >= 2000 ? true : flag) {
                                    cache.rebuild();
                                }
                            } catch (IOException e) {
                                cache.rebuildFailed = true;
                                // After a failed rebuild, writes go to a buffered null sink, so
                                // later writes are discarded instead of throwing.
                                cache.writer = SinkBuffers.buffer(new NullSink());
                            }
                        }
                        return UnitValue.INSTANCE;
                    }
                case 2:
                    {
                        Results.throwIfFailure(result);
                        ObservableState state = ((MainViewModel) this.b).uiStateFlow;
                        // Publishes a copy of the current UI state with fields replaced; the final
                        // argument chooses which fields are taken from the arguments.
                        MainUiState updated = MainUiState.copy((MainUiState) state.getValue(), null, null, false, null,
                                null, false, null, null, null, false, null, false, 0, false, false, false, 61439);
                        state.getClass();
                        state.updateState(null, updated);
                        return UnitValue.INSTANCE;
                    }
                default:
                    Results.throwIfFailure(result);
                    // Returns true for any holder other than START.
                    return (ComposableLambdaHolder) this.b != ComposableLambdaHolder.START ? true : flag;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public f_2(Object obj, Resumable continuation, int i) {
        a = i;
        b = obj;
        super(2, continuation);
    }

    // throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable leave a method with no throws clause.
        throw (T) thrown;
    }
}
