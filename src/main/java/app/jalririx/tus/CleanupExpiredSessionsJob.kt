/*
 * Removes upload sessions older than one day. It deletes the cached temp file of each such active
 * session, then asks the DAO to drop old sessions and logs the outcome. Any exception is caught
 * and logged.
 */
package app.jalririx.tus

import android.util.Log
import java.io.File

class CleanupExpiredSessionsJob(
    private val server: TusUploadHelper,
) {
    suspend fun run(): Int {
        val currentTime = System.currentTimeMillis()
        // 24 hours is 86,400,000 ms, which fits in Int before being widened to Long. This single
        // cutoff is shared by the file step and the database step.
        val oneDayAgo = currentTime - 24 * 60 * 60 * 1000 // 24 hours

        try {
            val allSessions = server.sessionDao.getActiveSessions()
            val expiredSessions = allSessions.filter { it.createdAt < oneDayAgo }

            // Clean up temp files for expired sessions
            for (session in expiredSessions) {
                val tempFile = File(server.context.cacheDir, "tus_${session.uploadId}.tmp")
                if (tempFile.exists()) {
                    tempFile.delete()
                }
            }

            // Delete sessions from database
            server.sessionDao.deleteOldSessions(oneDayAgo)

            return Log.d("TusServer", "Cleaned up ${expiredSessions.size} old TUS upload sessions")
        } catch (e: Exception) {
            return Log.e("TusServer", "Error cleaning up TUS sessions", e)
        }
    }
}
