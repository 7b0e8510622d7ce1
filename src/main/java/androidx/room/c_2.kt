package androidx.room

import androidx.compose.runtime.MutableState
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoEntity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The quick-share screen's load (RenraRenLoadEffect launches it on IO): the indexed files the
 * server would list (videos only unless other files are enabled) into [videos], the selection
 * cut to files still there, an error text on failure, and loading cleared at the end.
 */
class c_2(
    private val settings: AppSettingsManager,
    private val database: AppDatabase,
    private val videos: MutableState<List<VideoEntity>>,
    private val loading: MutableState<Boolean>,
    private val selectedIds: MutableState<Set<Long>>,
    private val error: MutableState<String?>,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val showOtherFiles = settings.loadSettings().enableOtherFiles
            val files = database.videoDao().getAll().filter { showOtherFiles || it.fileType == "video" }
            videos.value = files
            selectedIds.value = selectedIds.value.filter { id -> files.any { it.id == id } }.toSet()
        } catch (e: Exception) {
            error.value = "Error loading files: ${e.message}"
        } finally {
            loading.value = false
        }
    }
}
