/*
 * Deletes TUS upload sessions whose status is "completed" and whose lastModified is more than an
 * hour old, one by one by uploadId.
 */
package app.jalririx.tus

import android.util.Log

suspend fun TusUploadHelper.cleanupCompletedSessions() {
        try {
            // Delete sessions older than 1 hour that are completed
            val cutoff = System.currentTimeMillis() - 3600000 // 1 hour ago
            
            // Filter completed sessions by timestamp
            val activeSessions = sessionDao.getSessionsByStatus("completed")
            // A session qualifies only if lastModified is strictly older than the cutoff; at now
            // 10,000,000 ms the cutoff is 6,400,000.
            val completedSessions = activeSessions.filter { session ->
                session.status == "completed" && session.lastModified < cutoff
            }
            
            completedSessions.forEach { session ->
                sessionDao.deleteSession(session.uploadId)
            }
        } catch (e: Exception) {
            // Any error is logged and swallowed, so deletions done before it stay and the rest are
            // skipped.
            Log.e("TusServer", "Error cleaning up completed TUS sessions", e)
        }
    }
