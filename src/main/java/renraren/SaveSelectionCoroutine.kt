package renraren

import androidx.compose.runtime.MutableState
import app.jalririx.data.AppDatabase
import app.jalririx.data.RenraRen
import app.jalririx.data.RenraRenFile
import kotlin.coroutines.Continuation

/**
 * Keeps one quick share's files in a screen state: CoroutineBlock kind 7 hands it each new list of
 * the share's file rows, and the state maps share ids to (file row, video) pairs.
 */
@Suppress("UNCHECKED_CAST")
class SaveSelectionCoroutine(
    private val share: RenraRen,
    private val database: AppDatabase,
    private val state: MutableState<Any?>,
    completion: Continuation<*>?
) : suspend (Any?) -> Unit {
    override suspend fun invoke(files: Any?) {
        val pairs = (files as List<RenraRenFile>).mapNotNull { row -> database.videoDao().getById(row.videoId)?.let { row to it } }
        // One job a share writes here, each on IO: the map is read and replaced under one lock.
        synchronized(state) {
            state.value = ((state.value as? Map<Long, Any?>) ?: emptyMap()) + (share.id to pairs)
        }
    }
}
