package app.jalririx.ui2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine that replaces only the indexing progress in the current UI state.
 */
public final class ModifyUiStateJob extends SuspendLambda implements Function2 {
    public final MainViewModel viewModel;
    public final int current;
    public final int total;
    public final String label;

    public ModifyUiStateJob(MainViewModel mainViewModel, int i, int i2, String str, Continuation continuation) {
        super(2, continuation);
        this.viewModel = mainViewModel;
        this.current = i;
        this.total = i2;
        this.label = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        int total = this.total;
        String label = this.label;
        return new ModifyUiStateJob(viewModel, current, total, label, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ModifyUiStateJob job = (ModifyUiStateJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend here never suspends, so it runs to completion and Unit is returned
        // directly.
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        x8.ld_2.b(obj);
        ug.p0_2 mutableStateFlow = this.viewModel.mutableUiState;
        MainUiState mainUiState = (MainUiState) mutableStateFlow.getValue();
        int total = this.total;
        String label = this.label;
        int current = this.current;
        // Mask 64511 is 0xFBFF, every low bit set except bit 10. Only the 11th field, the
        // progress, takes the new value; the other arguments are ignored and copied from the
        // current state.
        MainUiState updated = MainUiState.copy$default(mainUiState, null, null, false, null, null, false, null, null, null, false, new IndexingProgress(current, total, label), false, 0, false, false, false, 64511);
        mutableStateFlow.j(null, updated);
        return Unit.INSTANCE;
    }
}
