package app.jalririx.ui2

import android.content.Context
import app.jalririx.data.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.update

/** Reloads the selected count after the video selection screen (MainAction 3). */
class SelectedVideosLoader(
    private val context: Context,
    private val viewModel: MainViewModel,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val count = AppDatabase.get(context).videoDao().getSelectedCount()
        withContext(Dispatchers.Main) {
            viewModel.mutableUiState.update { it.copy(selectedVideoCount = count) }
        }
    }
}
