/*
 * Sets the enabled flag of one file, keyed by share id and path hash, through the database's DAO.
 * It logs and swallows any exception, so callers never see a failure.
 */
package app.jalririx.ui2

import android.content.Context
import android.util.Log
import app.jalririx.data.AppDatabase

suspend fun SetRenraRenFileEnabled(
    context: Context,
    shareId: Long,
    filePathHash: Long,
    enabled: Boolean
) {
    try {
        val db: AppDatabase = AppDatabase.get(context)
        db.renraRenFileDao().updateFileEnabled(shareId, filePathHash, enabled)
    } catch (e: Exception) {
        Log.e("MainViewModel", "Error updating renraren file", e)
    }
}
