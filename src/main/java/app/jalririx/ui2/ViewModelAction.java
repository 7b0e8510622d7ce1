package app.jalririx.ui2;

import androidx.lifecycle.ViewModelKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

public final class ViewModelAction implements Function3 {
    public final MainViewModel viewModel;

    public ViewModelAction(MainViewModel mainViewModel) {
        this.viewModel = mainViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // These unbox Integer arguments, so a null current or total throws.
        int intValue = (Integer) obj;
        int intValue1 = (Integer) obj2;
        String str = (String) obj3;
        MainViewModel viewModel = this.viewModel;
        CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(viewModel);
        yg.d_2 defaultDispatcher = rg.i0_2.a;
        // Posts the update on the view model scope, so pending updates are cancelled when the view
        // model is cleared.
        rg.a0_2.u(viewModelScope, wg.o_2.a, new ModifyUiStateJob(viewModel, intValue, intValue1, str, null), 2);
        return Unit.INSTANCE;
    }
}
