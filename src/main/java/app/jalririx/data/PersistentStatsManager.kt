/*
 * Keeps cumulative server statistics as a ServerStats record behind serverStatsDao, with all
 * database work on Dispatchers.IO. Each mutator reads the record, or a default one when absent,
 * copies it with one changed field and a fresh lastUpdated, then passes it to update.
 */
package app.jalririx.data

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PersistentStatsManager(private val context: Context) {
    private val db = AppDatabase.get(context)
    private val serverStatsDao = db.serverStatsDao()

    /**
     * Never returns null: an empty table yields a default ServerStats.
     */
    suspend fun getStats(): ServerStats = withContext(Dispatchers.IO) {
        serverStatsDao.getStats() ?: ServerStats()
    }

    /**
     * Adds bytes to the stored total; e.g. 500 stored plus 200 gives 700.
     */
    suspend fun updateBytesServed(bytes: Long): Unit = withContext(Dispatchers.IO) {
        val stats = serverStatsDao.getStats() ?: ServerStats()
        serverStatsDao.update(
            stats.copy(
                totalBytesServed = stats.totalBytesServed + bytes,
                lastUpdated = System.currentTimeMillis()
            )
        )
    }

    suspend fun updateClientsConnected(increment: Long = 1): Unit = withContext(Dispatchers.IO) {
        val stats = serverStatsDao.getStats() ?: ServerStats()
        serverStatsDao.update(
            stats.copy(
                totalClientsConnected = stats.totalClientsConnected + increment,
                lastUpdated = System.currentTimeMillis()
            )
        )
    }

    suspend fun setServerStartTime(startTime: Long): Unit = withContext(Dispatchers.IO) {
        val stats = serverStatsDao.getStats() ?: ServerStats()
        serverStatsDao.update(
            stats.copy(
                serverStartTime = startTime,
                lastUpdated = System.currentTimeMillis()
            )
        )
    }

    /**
     * Zero marks the server as not running, which getUptimeMillis reads as no uptime.
     */
    suspend fun resetServerStartTime(): Unit = withContext(Dispatchers.IO) {
        val stats = serverStatsDao.getStats() ?: ServerStats()
        serverStatsDao.update(
            stats.copy(
                serverStartTime = 0L,
                lastUpdated = System.currentTimeMillis()
            )
        )
    }

    suspend fun getUptimeMillis(): Long = withContext(Dispatchers.IO) {
        val stats = serverStatsDao.getStats() ?: ServerStats()
        // E.g. start 1,000 and now 61,000 give 60,000 ms; a zero start returns 0.
        if (stats.serverStartTime > 0) {
            System.currentTimeMillis() - stats.serverStartTime
        } else {
            0L
        }
    }

    /**
     * Inserts only when getStats finds nothing, leaving an existing record untouched.
     */
    suspend fun initializeStats() = withContext(Dispatchers.IO) {
        val stats = serverStatsDao.getStats()
        if (stats == null) {
            serverStatsDao.insert(ServerStats())
        }
    }
}
