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
    expiryMinutes: Int,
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
        val expiresAt = now + (expiryMinutes * 60 * 1000L)

        // Create RenraRen record
        val renraRen = RenraRen(
            requestId = requestId,
            authToken = tokenUUID, // Store UUID without dashes
            expiresAt = expiresAt,
            createdAt = now,
            isEnabled = true,
            expiryMinutes = expiryMinutes
        )

        // The returned row id links each RenraRenFile to this share.
        val renraRenId = db.renraRenDao().insert(renraRen)

        // Link files to the RenraRen
        db.renraRenFileDao().insertAll(
            fileIds.map { fileId ->
                RenraRenFile(
                    renraRenId = renraRenId,
                    videoId = fileId,
                    isEnabled = true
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

/**
 * A short random id for a new share: six characters from [a-z0-9], drawn again while a share
 * already uses it; null after ten tries.
 */
suspend fun UniqueRequestIdGenerator(db: AppDatabase): String? {
    val chars = "abcdefghijklmnopqrstuvwxyz0123456789"
    repeat(10) {
        val id = (1..6).map { chars.random() }.joinToString("")
        if (db.renraRenDao().countByRequestId(id) == 0) return id
    }
    return null
}
