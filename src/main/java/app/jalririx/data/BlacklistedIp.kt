/*
 * Room row for one blocked IP, keyed by its string, with block time and reason.
 */
package app.jalririx.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "blacklisted_ips")
data class BlacklistedIp(
    @PrimaryKey val ip: String,
    val blockedAt: Long = System.currentTimeMillis(),
    val reason: String = "Multiple failed login attempts"
)
