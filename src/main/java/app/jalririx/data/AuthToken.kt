/*
 * Room entity for one session token keyed by its string; expiresAt defaults to creation plus
 * 604,800,000 ms, the cutoff deleteExpiredTokens checks.
 */
package app.jalririx.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "auth_tokens")
data class AuthToken(
    @PrimaryKey val token: String,
    val createdAt: Long = System.currentTimeMillis(),
    val expiresAt: Long = System.currentTimeMillis() + (7 * 24 * 60 * 60 * 1000L) // 7 días
)
