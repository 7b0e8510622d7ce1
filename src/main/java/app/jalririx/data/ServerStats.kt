/*
 * Single-row Room entity in server_stats holding cumulative bytes served, clients connected and
 * server start time; the DAO reads and updates id 1.
 */
package app.jalririx.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "server_stats")
data class ServerStats(
    @PrimaryKey
    val id: Int = 1, // Single record for overall stats
    val totalBytesServed: Long = 0L,
    val totalClientsConnected: Long = 0L,
    val serverStartTime: Long = 0L,
    val lastUpdated: Long = System.currentTimeMillis()
)
