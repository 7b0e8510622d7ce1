/*
 * A coroutine body that replaces the view model's UI state with a copy holding selectedCount,
 * leaving every other field as it was. invoke uses create to build a fresh instance bound to the
 * given continuation and runs invokeSuspend on it directly. The body has no suspension point, so
 * it finishes before invoke returns. create carries variant into the copy, so the copy runs the
 * same branch.
 */
package app.jalririx.ui2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

// Writes the given selection count into the view model's UI state.
public final class UpdateSelectionCountAction extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Only 0 is distinct; create rebuilds any other value as 1.
     */
    public final int variant;
    public final MainViewModel viewModel;
    public final int selectedCount;

    public UpdateSelectionCountAction(MainViewModel viewModel, int selectedCount, Continuation continuation, int variant) {
        // The arity of 2 matches the scope and continuation passed to invoke.
        super(2, continuation);
        this.variant = variant;
        this.viewModel = viewModel;
        this.selectedCount = selectedCount;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The incoming value, the scope, is not stored; only the view model, the count and the
        // variant carry over.
        switch (variant) {
            case 0:
                {
                    int count = this.selectedCount;
                    return new UpdateSelectionCountAction(viewModel, count, continuation, 0);
                }
            default:
                {
                    int count = this.selectedCount;
                    return new UpdateSelectionCountAction(viewModel, count, continuation, 1);
                }
        }
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        int variant = this.variant;
        CoroutineScope scope = (CoroutineScope) scopeArg;
        Continuation continuation = (Continuation) continuationArg;
        switch (variant) {
            case 0:
                {
                    // A new instance per call keeps each run's continuation separate, so one
                    // action object can be launched several times.
                    UpdateSelectionCountAction action = (UpdateSelectionCountAction) create(scope, continuation);
                    Unit unit = Unit.INSTANCE;
                    // Because nothing suspends, the body completes here and Unit is returned.
                    action.invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    UpdateSelectionCountAction action = (UpdateSelectionCountAction) create(scope, continuation);
                    Unit unit = Unit.INSTANCE;
                    action.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.variant) {
            case 0:
                {
                    // Rethrows if the coroutine resumed with a failure, before any state is
                    // touched.
                    ResultKt.throwOnFailure(result);
                    MutableStateFlow uiState = viewModel.getUiState();
                    // The copy is built from the value read here, and setValue then publishes it
                    // to collectors of the flow.
                    MainUiState current = (MainUiState) uiState.getValue();
                    // selectedCount goes in the thirteenth argument, and every other argument
                    // comes from current in the order of copy's parameters. A change to
                    // MainUiState's fields must be mirrored here. If current holds 3 in that field
                    // and selectedCount is 5, the new state differs only there.
                    MainUiState updated = current.copy(current.getSelectedFolderUri(), current.getSelectedFolderName(), current.getUseCustomPort(), current.getPort(),
                            current.getPortError(), current.getServerRunning(), current.getServerError(), current.getLocalUrl(), current.getStats(),
                            current.isIndexing(), current.getIndexingProgress(), current.getSelectiveSharing(), this.selectedCount,
                            current.getDlnaEnabled(), current.getEnableOtherFiles(), current.getShowServerOnboarding(), current.isHomeReady());
                    uiState.setValue(updated);
                    return Unit.INSTANCE;
                }
            default:
                {
                    // Same failure check as variant 0, before any state is read.
                    ResultKt.throwOnFailure(result);
                    MutableStateFlow uiState = viewModel.getUiState();
                    int before = ((MainUiState) uiState.getValue()).getSelectedVideoCount();
                    MainUiState current = (MainUiState) uiState.getValue();
                    MainUiState updated = current.copy(current.getSelectedFolderUri(), current.getSelectedFolderName(), current.getUseCustomPort(), current.getPort(),
                            current.getPortError(), current.getServerRunning(), current.getServerError(), current.getLocalUrl(), current.getStats(),
                            current.isIndexing(), current.getIndexingProgress(), current.getSelectiveSharing(), this.selectedCount,
                            current.getDlnaEnabled(), current.getEnableOtherFiles(), current.getShowServerOnboarding(), current.isHomeReady());
                    // Publishes the same kind of copy as variant 0, with selectedCount in the
                    // thirteenth argument.
                    uiState.setValue(updated);
                    int after = ((MainUiState) uiState.getValue()).getSelectedVideoCount();
                    return Unit.INSTANCE;
                }
        }
    }
}
