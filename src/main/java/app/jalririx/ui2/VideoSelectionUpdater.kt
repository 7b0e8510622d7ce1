/*
 * Turns the selection on for every stored video or clears all selections through the DAO, then
 * switches to the main dispatcher to update the view model host.
 */
package app.jalririx.ui2

import android.content.Context
import app.jalririx.data.AppDatabase
import app.jalririx.data.VideoSelection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VideoSelectionUpdater(
    context: Context,
    selectAll: Boolean,
    host: AppViewModel
) {
    val dao = AppDatabase.get(context).videoDao()

    if (selectAll) {
        val selections =
            dao.getAll().map { video ->
                VideoSelection(
                    videoId = video.id,
                    isSelected = true
                )
            }

        dao.saveSelections(selections)

        // The count is read back from the database after saving rather than taken from the list
        // size.
        val count = dao.getSelectedCount()

        // The host update runs on Dispatchers.Main and receives the count read above.
        withContext(
            Dispatchers.Main,
            UpdateSelectionCountAction(host, count, null, 0) as suspend CoroutineScope.() -> Unit
        )
    } else {
        dao.clearAllSelections()

        // The count drops to 0.
        withContext(
            Dispatchers.Main,
            androidx.room.f_2(host, null, 2) as suspend CoroutineScope.() -> Unit
        )
    }
}
