/*
 * Three-argument callback that takes current, total and label, starts a ModifyUiStateJob in the
 * view model's scope on the main dispatcher, and returns Unit at once. It does not wait for the
 * job to finish.
 */
package app.jalririx.ui2;

import androidx.lifecycle.ViewModelKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ViewModelAction implements Function3 {
    public final MainViewModel viewModel;

    public ViewModelAction(MainViewModel mainViewModel) {
        this.viewModel = mainViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Unboxing: a null first or second argument throws NullPointerException before anything is
        // launched.
        int intValue = (Integer) obj;
        int intValue1 = (Integer) obj2;
        String str = (String) obj3;
        MainViewModel viewModel = this.viewModel;
        CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(viewModel);
        // The continuation is null because launch creates its own and rebinds the job through
        // create. The job is cancelled along with the view model's scope.
        BuildersKt.launch(viewModelScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ModifyUiStateJob(viewModel, intValue, intValue1, str, null));
        return Unit.INSTANCE;
    }
}
