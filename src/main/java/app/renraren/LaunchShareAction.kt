/*
 * A no-argument callback that starts a background delete of one share and at once clears the
 * pending id held by the caller.
 */
package app.renraren

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.jalririx.ui2.DeleteRenraRenCoroutine
import app.jalririx.ui2.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LaunchShareAction(
    private val viewModel: MainViewModel,
    private val context: Context,
    private val shareId: Long,
    private val pendingResult: MutableState<Long?>
) : () -> Unit {
    override fun invoke() {
        // The delete runs on the IO dispatcher in the view model's scope, so it is cancelled if
        // that view model is cleared.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            DeleteRenraRenCoroutine(context, shareId)()
        }
        // This is cleared right after launching, without waiting for the delete to finish.
        pendingResult.value = null
    }
}
