package app.jalririx.ui2

import android.content.Context
import android.util.Log
import app.jalririx.data.AppDatabase
import app.jalririx.data.RenraRen
import app.jalririx.data.RenraRenFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Returns the share URL, or null if no unique requestId is found or any step throws.
 */
suspend fun MainViewModel.createRenraRenAction(
    context: Context,
    expiryHours: Int,
    fileIds: List<Long>
): String?  {
    return try {
        // Generate unique requestId with collision check
        val db = AppDatabase.get(context)
        // The generator is given the database, so it runs on the IO dispatcher.
        val requestId = withContext(Dispatchers.IO) { UniqueRequestIdGenerator(db) }

        if (requestId == null) {
            Log.e("MainViewModel", "Failed to generate unique requestId after retries")
            return null
        }

        // Generate token: UUID without dashes (already ASCII and URL-safe)
        val tokenUUID = java.util.UUID.randomUUID().toString().replace("-", "")

        // Calculate expiry timestamp
        val now = System.currentTimeMillis()
        val expiresAt = now + (expiryHours * 60 * 1000L)

        // Create RenraRen record
        val renraRen = RenraRen(
            requestId = requestId,
            tokenHash = tokenUUID, // Store UUID without dashes
            expiresAt = expiresAt,
            createdAt = now,
            enabled = true,
            expiryHours = expiryHours
        )

        // The returned row id links each RenraRenFile to this share.
        val renraRenId = db.renraRenDao().insert(renraRen)

        // Link files to the RenraRen
        db.renraRenFileDao().insertAll(
            fileIds.map { fileId ->
                RenraRenFile(
                    renraRenId = renraRenId,
                    fileId = fileId,
                    isVideo = true
                )
            }
        )

        val fileCount = fileIds.size

        // Generate and return the shareable URL
        var baseUrl = uiState.value.localUrl
            ?.takeIf { !it.contains("localhost") }
            ?: getServerUrl(context)

        "$baseUrl/renraren/$requestId/$tokenUUID"
    } catch (e: Exception) {
        Log.e("MainViewModel", "Error creating renraren", e)
        null
    }
}
