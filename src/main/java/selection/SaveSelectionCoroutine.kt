package selection

import androidx.compose.runtime.MutableState
import app.jalririx.data.AppDatabase
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The video selection's save (SaveSelectionClick launches it on IO): the confirm dialog
 * ([dialogState]) closes, the selected ids replace the stored selection, including ids that the
 * filters hide from [videos], then [onDone] runs; [onCancel] runs instead when the write fails.
 * Both run on the saving thread: they only write state or launch.
 */
@Suppress("UNCHECKED_CAST")
class SaveSelectionCoroutine(
    private val database: AppDatabase,
    private val selectedIds: MutableState<*>,
    private val videos: MutableState<*>,
    private val onCancel: () -> Unit,
    private val onDone: () -> Unit,
    private val dialogState: MutableState<*>,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (dialogState as MutableState<Boolean>).value = false
        try {
            database.videoDao().clearAllSelections()
            database.videoDao().updateVisibility((selectedIds.value as Set<Long>).toList(), true)
        } catch (e: Exception) {
            onCancel()
            return
        }
        onDone()
    }
}
