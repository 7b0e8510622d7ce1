/*
 * Coroutine body that writes new indexing progress, made from current, total and label, into the
 * view model's UI state. All other fields of MainUiState are kept as they are. create builds a
 * fresh copy of the job bound to the given continuation. invoke calls create and then runs
 * invokeSuspend directly. The body has no suspension point, so it finishes in that one step and
 * invoke returns Unit.
 */
package app.jalririx.ui2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ModifyUiStateJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel viewModel;
    public final int current;
    public final int total;
    public final String label;

    public ModifyUiStateJob(MainViewModel mainViewModel, int i, int i2, String str, Continuation continuation) {
        // Arity 2 matches the two arguments, scope and continuation, that invoke receives.
        super(2, continuation);
        this.viewModel = mainViewModel;
        this.current = i;
        this.total = i2;
        this.label = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is ignored; only the three progress values and the view model carry
        // over into the new job.
        int total = this.total;
        String label = this.label;
        return new ModifyUiStateJob(viewModel, current, total, label, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ModifyUiStateJob job = (ModifyUiStateJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is discarded. This is sound here because the body never
        // suspends and always returns Unit.
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, so no state is written in that
        // case.
        ResultKt.throwOnFailure(obj);
        MutableStateFlow mutableStateFlow = this.viewModel.getMutableUiState();
        int total = this.total;
        String label = this.label;
        int current = this.current;
        // Only the 11th field, the progress, takes the new value; the others are copied from the
        // current state. The indexing job ends on another thread, so the copy is set only if the
        // state is still the one it was made from (update retries otherwise).
        StateFlowKt.update(mutableStateFlow, value -> {
            MainUiState mainUiState = (MainUiState) value;
            return mainUiState.copy(mainUiState.getSelectedFolderUri(), mainUiState.getSelectedFolderName(), mainUiState.getUseCustomPort(), mainUiState.getPort(),
                    mainUiState.getPortError(), mainUiState.getServerRunning(), mainUiState.getServerError(), mainUiState.getLocalUrl(), mainUiState.getStats(),
                    mainUiState.isIndexing(), new IndexingProgress(current, total, label), mainUiState.getSelectiveSharing(), mainUiState.getSelectedVideoCount(),
                    mainUiState.getDlnaEnabled(), mainUiState.getEnableOtherFiles(), mainUiState.getShowServerOnboarding(), mainUiState.isHomeReady());
        });
        return Unit.INSTANCE;
    }
}
