package androidx.room;

import android.content.Context;
import android.util.Log;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.jalririx.MainActivity;
import app.jalririx.data.AppSettings;
import app.jalririx.data.AppSettingsManager;

import contexts.ExecutionContext;
import contexts.Resumable;

import flow.ObservableState;

import functions.BinaryFunction;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import lambdas.SuspendBody;

import launchers.PermissionLauncher;

import scope.InterruptState;
import scope.JobHandle;
import scope.Jobs;
import scope.PendingResult;
import scope.TaskScope;

import stdlib.UnitValue;

import tasks.BlockingTask;

import app.jalririx.ui2.MainUiState;
import app.jalririx.ui2.MainViewModel;

import util.Results;

/**
 * Several suspend bodies share this class; a picks the body, b holds the first captured object,
 * and c the second.
 */
public final class h_2 extends SuspendBody implements BinaryFunction {
    // selects which suspend body this instance runs
    public final int a;
    public final Object c;
    public Object b;

    public h_2(BlockingTask task, Resumable continuation) {
        // This constructor always selects the blocking-task body.
        a = 6;
        c = task;
        super(2, continuation);
    }

    @Override
    public final Resumable create(Object obj, Resumable continuation) {
        switch (a) {
            case 0:
                return new h_2((Callable) this.b, (PendingResult) c, continuation, 0);
            case 1:
                return new h_2((MainActivity) this.b, (String) c, continuation, 1);
            case 2:
                return new h_2((PermissionLauncher) this.b, (MutableState) c, continuation, 2);
            case 3:
                return new h_2((State) this.b, (MutableState) c, continuation, 3);
            case 4:
                return new h_2((MainUiState) this.b, (MutableState) c, continuation, 4);
            case 5:
                return new h_2((MainViewModel) this.b, (Context) c, continuation, 5);
            case 6:
                {
                    h_2 lambda = new h_2((BlockingTask) c, continuation);
                    // The scope passed to create becomes b, and the body reads its context from
                    // it.
                    lambda.b = obj;
                    return lambda;
                }
            default:
                return new h_2((AppSettingsManager) this.b, (MutableState) c, continuation, 7);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int label = this.a;
        TaskScope scope = (TaskScope) obj;
        Resumable continuation = (Resumable) obj2;
        switch (label) {
            case 0:
                {
                    h_2 lambda = (h_2) create(scope, continuation);
                    UnitValue unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 1:
                {
                    h_2 lambda = (h_2) create(scope, continuation);
                    UnitValue unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 2:
                {
                    h_2 lambda = (h_2) create(scope, continuation);
                    UnitValue unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 3:
                {
                    h_2 lambda = (h_2) create(scope, continuation);
                    UnitValue unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 4:
                {
                    h_2 lambda = (h_2) create(scope, continuation);
                    UnitValue unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 5:
                {
                    h_2 lambda = (h_2) create(scope, continuation);
                    UnitValue unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 6:
                // Only the blocking-task body returns its own result; the others return Unit.
                return ((h_2) create(scope, continuation)).invokeSuspend(UnitValue.INSTANCE);
            default:
                {
                    h_2 lambda = (h_2) create(scope, continuation);
                    UnitValue unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            int label = this.a;
            UnitValue unit = UnitValue.INSTANCE;
            Object captured = this.c;
            switch (label) {
                case 0:
                    {
                        PendingResult pending = (PendingResult) captured;
                        Results.throwIfFailure(result);
                        try {
                            // The callable's result or failure is passed to pending instead of
                            // thrown, so the waiter is always resumed.
                            pending.resumeWith(((Callable) this.b).call());
                        } catch (Throwable e) {
                            pending.resumeWith(Results.failureOf(e));
                        }
                        return unit;
                    }
                case 1:
                    {
                        Results.throwIfFailure(result);
                        MainActivity activity = (MainActivity) this.b;
                        String s = (String) captured;
                        int i = MainActivity.REQUEST_CODE;
                        // The input is handled and stored before being marked handled, so
                        // observers of inputHandled see both steps done.
                        activity.handleInput(s);
                        activity.storeInput(s);
                        activity.inputHandled.setValue(Boolean.TRUE);
                        return unit;
                    }
                case 2:
                    Results.throwIfFailure(result);
                    // The camera permission request is launched only while the state holds false.
                    if (!(Boolean) ((MutableState) captured).getValue()) {
                        ((PermissionLauncher) this.b).launch("android.permission.CAMERA");
                    }
                    return unit;
                case 3:
                    Results.throwIfFailure(result);
                    // Reads the latest state value each time, unlike case 4, which checks a
                    // captured snapshot.
                    if (((MainUiState) ((State) this.b).getValue()).serverRunning) {
                        ((MutableState) captured).setValue(Boolean.FALSE);
                    }
                    return unit;
                case 4:
                    Results.throwIfFailure(result);
                    if (((MainUiState) this.b).serverRunning) {
                        ((MutableState) captured).setValue(Boolean.FALSE);
                    }
                    return unit;
                case 5:
                    {
                        Context context = (Context) captured;
                        MainViewModel viewModel = (MainViewModel) this.b;
                        ObservableState state = viewModel.uiStateFlow;
                        Results.throwIfFailure(result);
                        try {
                            // Brings the UI state in line with the service. It publishes only on a
                            // mismatch, so repeated checks with no change do not emit.
                            boolean running = MainViewModel.isServerRunning(viewModel, context);
                            MainUiState value = (MainUiState) state.getValue();
                            if (running && !value.serverRunning) {
                                MainUiState updated = MainUiState.copy(value, null, null, false, null, null, true, null,
                                        MainViewModel.getServerUrl(viewModel, context), null, false, null, false, 0,
                                        false, false, false, 65311);
                                state.getClass();
                                state.updateState(null, updated);
                            } else if (!running && value.serverRunning) {
                                MainUiState updated = MainUiState.copy(value, null, null, false, null, null, false, null,
                                        null, null, false, null, false, 0, false, false, false, 65375);
                                state.getClass();
                                state.updateState(null, updated);
                            }
                        } catch (Exception e) {
                            // Any error while checking is logged, and the state is reset to the
                            // stopped form.
                            Log.e("MainViewModel", "Error checking service state", e);
                            MainUiState updated = MainUiState.copy((MainUiState) state.getValue(), null, null, false,
                                    null, null, false, null, null, null, false, null, false, 0, false, false, false,
                                    65375);
                            state.getClass();
                            state.updateState(null, updated);
                        }
                        return unit;
                    }
                case 6:
                    {
                        Results.throwIfFailure(result);
                        ExecutionContext coroutineContext = ((TaskScope) this.b).getCoroutineContext();
                        BlockingTask task = (BlockingTask) captured;
                        try {
                            // the task may throw InterruptedException without declaring it
                            if (false) {
                                throw (InterruptedException) null;
                            }
                            JobHandle job;
                            // Registers the interrupt state with the job of this scope, so
                            // cancelling the job can reach the blocking thread.
                            InterruptState interruptState = new InterruptState(job = Jobs.jobOf(coroutineContext));
                            interruptState.handle = job.register(true, true, interruptState);
                            AtomicIntegerFieldUpdater updater = InterruptState.STATE;
                            // runs the task on this thread once the state allows it
                            while (true) {
                                int current = updater.get(interruptState);
                                // State 0 is moved to 0 with a compare-and-set, and the loop
                                // retries if the swap fails. States 2 and 3 also run the task, and
                                // any other value throws.
                                if (current != 0) {
                                    if (current != 2 && current != 3) {
                                        InterruptState.invalidState(current);
                                        throw null;
                                    }
                                } else if (!updater.compareAndSet(interruptState, current, 0)) {
                                    continue;
                                }
                                try {
                                    return task.invoke();
                                } finally {
                                    // The interrupt state is always cleared after the task, even
                                    // if it throws.
                                    interruptState.clear();
                                }
                            }
                        } catch (InterruptedException e) {
                            // An interrupt is reported as cancellation, with the original
                            // exception kept as the cause.
                            throw new CancellationException("Blocking call was interrupted due to parent cancellation")
                                    .initCause(e);
                        }
                    }
                default:
                    {
                        Results.throwIfFailure(result);
                        // Settings are loaded inside the body, and only the other-files flag is
                        // copied into the state.
                        AppSettings settings = ((AppSettingsManager) this.b).loadSettings();
                        ((MutableState) captured).setValue(settings.getEnableOtherFiles());
                        return unit;
                    }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public h_2(Object obj, Object obj2, Resumable continuation, int i) {
        a = i;
        b = obj;
        c = obj2;
        super(2, continuation);
    }

    // throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable leave a method with no throws clause.
        throw (T) thrown;
    }
}
