/*
 * Runs one of several suspend bodies chosen by kind, each using the subject and extra captured at
 * construction. Kind 0 runs a Callable and resumes a waiting CancellableContinuation, 1 passes a
 * string through MainActivity, 2 asks for camera permission, 3 and 4 clear a flag while the server
 * runs, 5 brings the UI state's server fields in line with the running service, and the rest load
 * the other-files setting. invoke always creates a fresh copy with create, runs its body once and
 * returns Unit, since no body suspends.
 */
package androidx.room;

import android.content.Context;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.jalririx.MainActivity;
import app.jalririx.data.AppSettings;
import app.jalririx.data.AppSettingsManager;

import java.util.concurrent.Callable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import app.jalririx.ui2.MainUiState;
import app.jalririx.ui2.MainViewModel;

/**
 * Several suspend bodies share this class; kind picks the body, subject holds the first captured
 * object, and extra the second.
 */
public final class h_2 extends SuspendLambda implements Function2<Object, Object, Object> {
    // selects which suspend body this instance runs
    public final int kind;
    /**
     * Second captured value, paired with subject per kind: the continuation, input string,
     * permission flag, UI flag, Context or settings flag.
     */
    public final Object extra;
    public Object subject;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // obj is ignored; subject and extra are copied over. Kinds 0 to 5 keep their number, and
        // every other kind becomes 7, which still reaches the default body.
        switch (kind) {
            case 0:
                return new h_2((Callable) this.subject, (CancellableContinuation) extra, continuation, 0);
            case 1:
                return new h_2((MainActivity) this.subject, (String) extra, continuation, 1);
            case 2:
                return new h_2((ActivityResultLauncher) this.subject, (MutableState) extra, continuation, 2);
            case 3:
                return new h_2((State) this.subject, (MutableState) extra, continuation, 3);
            case 4:
                return new h_2((MainUiState) this.subject, (MutableState) extra, continuation, 4);
            case 5:
                return new h_2((MainViewModel) this.subject, (Context) extra, continuation, 5);
            default:
                return new h_2((AppSettingsManager) this.subject, (MutableState) extra, continuation, 7);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // All branches are the same: the body's return value is dropped and Unit returned.
        int label = this.kind;
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (label) {
            case 0:
                {
                    h_2 lambda = (h_2) create(scope, continuation);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 1:
                {
                    h_2 lambda = (h_2) create(scope, continuation);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 2:
                {
                    h_2 lambda = (h_2) create(scope, continuation);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 3:
                {
                    h_2 lambda = (h_2) create(scope, continuation);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 4:
                {
                    h_2 lambda = (h_2) create(scope, continuation);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 5:
                {
                    h_2 lambda = (h_2) create(scope, continuation);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    h_2 lambda = (h_2) create(scope, continuation);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            int label = this.kind;
            Unit unit = Unit.INSTANCE;
            Object captured = this.extra;
            switch (label) {
                case 0:
                    {
                        CancellableContinuation pending = (CancellableContinuation) captured;
                        // A failed resume throws here, before pending is resumed, so that failure
                        // escapes this lambda instead.
                        ResultKt.throwOnFailure(result);
                        try {
                            // A plain value passed to resumeWith counts as success, since Kotlin's
                            // Result keeps success values unwrapped.
                            pending.resumeWith(((Callable) this.subject).call());
                        } catch (Throwable e) {
                            // If call throws, the waiter is resumed with the failure, so the
                            // awaiting coroutine receives the exception instead of this body.
                            pending.resumeWith(ResultKt.createFailure(e));
                        }
                        return unit;
                    }
                case 1:
                    {
                        ResultKt.throwOnFailure(result);
                        MainActivity activity = (MainActivity) this.subject;
                        String s = (String) captured;
                        int i = MainActivity.REQUEST_CODE;
                        // Input is handled and stored before inputHandled turns true, so anything
                        // observing that flag sees both steps done.
                        activity.handleInput(s);
                        activity.storeInput(s);
                        activity.inputHandled.setValue(Boolean.TRUE);
                        return unit;
                    }
                case 2:
                    ResultKt.throwOnFailure(result);
                    // Launches the CAMERA permission request only while the flag is false; the
                    // value is unboxed, so the state must hold a non-null Boolean.
                    if (!(Boolean) ((MutableState) captured).getValue()) {
                        ((ActivityResultLauncher) this.subject).launch("android.permission.CAMERA");
                    }
                    return unit;
                case 3:
                    ResultKt.throwOnFailure(result);
                    // Reads the State's current value when the body runs, whereas kind 4 tests the
                    // MainUiState snapshot captured at creation.
                    if (((MainUiState) ((State) this.subject).getValue()).getServerRunning()) {
                        ((MutableState) captured).setValue(Boolean.FALSE);
                    }
                    return unit;
                case 4:
                    ResultKt.throwOnFailure(result);
                    if (((MainUiState) this.subject).getServerRunning()) {
                        ((MutableState) captured).setValue(Boolean.FALSE);
                    }
                    return unit;
                case 5:
                    {
                        Context context = (Context) captured;
                        MainViewModel viewModel = (MainViewModel) this.subject;
                        MutableStateFlow state = viewModel.getUiState();
                        ResultKt.throwOnFailure(result);
                        try {
                            boolean running = MainViewModel.Companion.isServerRunning(viewModel, context);
                            MainUiState value = (MainUiState) state.getValue();
                            // Writes only when the service and the UI disagree, so a matching
                            // state emits nothing; the URL is fetched only on the switch to
                            // running.
                            if (running && !value.getServerRunning()) {
                                String url = MainViewModel.Companion.getServerUrl(viewModel, context);
                                // update retries its function when another writer changes the
                                // state first, so copyServerState may run more than once and
                                // always builds on the latest value.
                                StateFlowKt.update(state, v -> copyServerState((MainUiState) v, true, url));
                            } else if (!running && value.getServerRunning()) {
                                StateFlowKt.update(state, v -> copyServerState((MainUiState) v, false, null));
                            }
                        } catch (Exception e) {
                            // Any Exception from the checks, including getServerUrl, is logged and
                            // the UI is forced to the stopped form.
                            Log.e("MainViewModel", "Error checking service state", e);
                            StateFlowKt.update(state, v -> copyServerState((MainUiState) v, false, null));
                        }
                        return unit;
                    }
                default:
                    {
                        ResultKt.throwOnFailure(result);
                        // Settings are reloaded on each run, and only the enableOtherFiles value
                        // is copied into the state.
                        AppSettings settings = ((AppSettingsManager) this.subject).loadSettings();
                        ((MutableState) captured).setValue(settings.getEnableOtherFiles());
                        return unit;
                    }
            }
        } catch (Throwable throwable) {
            // Throws the original throwable unchanged, checked ones included.
            throw rethrow(throwable);
        }
    }

    public h_2(Object obj, Object obj2, Continuation continuation, int i) {
        // 2 is the lambda's arity, matching Function2.
        super(2, continuation);
        kind = i;
        subject = obj;
        extra = obj2;
    }

    // The UI state with the server's running flag and URL replaced and its error cleared (the
    // stopped form keeps the error).
    private static MainUiState copyServerState(MainUiState v, boolean running, String url) {
        // Arguments follow copy's parameter order; every field but the running flag, server error
        // and local URL carries over, including the selected video count. Example: running true
        // with url u gives serverRunning true, serverError null, localUrl u.
        return v.copy(v.getSelectedFolderUri(), v.getSelectedFolderName(), v.getUseCustomPort(), v.getPort(), v.getPortError(),
                running, running ? null : v.getServerError(), url, v.getStats(), v.isIndexing(), v.getIndexingProgress(),
                v.getSelectiveSharing(), v.getSelectedVideoCount(), v.getDlnaEnabled(), v.getEnableOtherFiles(),
                v.getShowServerOnboarding(), v.isHomeReady());
    }

    // throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast means the throwable is thrown as is, never wrapped.
        throw (T) thrown;
    }
}
