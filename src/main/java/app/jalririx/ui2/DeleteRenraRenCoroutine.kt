/*
 * Deletes a renraren and its file rows from the app database, logging rather than rethrowing any
 * exception.
 */
package app.jalririx.ui2

import android.content.Context
import android.util.Log
import app.jalririx.data.AppDatabase

class DeleteRenraRenCoroutine(
    private val context: Context,
    private val renraRenId: Long
) {
    suspend operator fun invoke() {
        try {
            val database = AppDatabase.get(context)
            // File rows go first; if this throws, the parent row stays in place.
            database.renraRenFileDao().deleteByRenraRenId(renraRenId)
            database.renraRenDao().deleteById(renraRenId)
        } catch (e: Exception) {
            Log.e("MainViewModel", "Error deleting renraren", e)
        }
    }
}
