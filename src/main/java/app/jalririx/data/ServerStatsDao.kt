/*
 * Reads and updates the single server_stats row with id 1. The UPDATE queries change nothing until
 * insert has created that row, so a default ServerStats has to be inserted first, and getStats
 * returns null before then.
 */
package app.jalririx.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ServerStatsDao {
    @Query("SELECT * FROM server_stats WHERE id = 1")
    suspend fun getStats(): ServerStats?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(stats: ServerStats)

    /**
     * Matches by the entity's primary key, so it writes only when a row with that id already
     * exists.
     */
    @Update
    suspend fun update(stats: ServerStats)

    @Query("UPDATE server_stats SET serverStartTime = :startTime, lastUpdated = :timestamp WHERE id = 1")
    suspend fun updateServerStartTime(startTime: Long, timestamp: Long)

    /**
     * Sets the stored total; without the id-1 row nothing is recorded.
     */
    @Query("UPDATE server_stats SET totalBytesServed = :bytes, lastUpdated = :timestamp WHERE id = 1")
    suspend fun updateBytesServed(bytes: Long, timestamp: Long)

    @Query("UPDATE server_stats SET totalClientsConnected = :clients, lastUpdated = :timestamp WHERE id = 1")
    suspend fun updateClientsConnected(clients: Long, timestamp: Long)

    @Query("UPDATE server_stats SET lastUpdated = :timestamp WHERE id = 1")
    suspend fun updateLastUpdated(timestamp: Long)
}
