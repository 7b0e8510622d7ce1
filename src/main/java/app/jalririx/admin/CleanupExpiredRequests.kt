package app.jalririx.admin

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Delete requests that expired before the given time from the database
 */
suspend fun AdminManager.cleanupExpiredRequestsFromDatabase(currentTime: Long): Unit = withContext(Dispatchers.IO) {
    try {
        requestDao.deleteExpired(currentTime)
    } catch (e: Exception) {
        Log.e("AdminManager", "Error cleaning expired requests from database", e)
    }
}

/**
 * Number of active requests: the larger of the database and in-memory counts
 */
suspend fun AdminManager.getActiveRequestCount(): Int = withContext(Dispatchers.IO) {
    val now = System.currentTimeMillis()
    val databaseCount = requestDao.getActiveRequests(now).size
    val memoryCount = pendingRequests.values.count { it.expiresAt > now }
    Math.max(databaseCount, memoryCount)
}

/**
 * IDs of active requests, taken from the database or, if it has none, from memory
 */
suspend fun AdminManager.getActiveRequestIds(): List<String> = withContext(Dispatchers.IO) {
    val now = System.currentTimeMillis()
    val activeRequests = requestDao.getActiveRequests(now)
    if (activeRequests.isNotEmpty()) {
        activeRequests.map { it.requestId }
    } else {
        pendingRequests.values
            .filter { it.expiresAt > now }
            .map { it.requestId }
    }
}
