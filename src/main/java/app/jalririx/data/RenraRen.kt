/*
 * Room row in quick_shares holding a request id, a token, an expiry in epoch milliseconds and an
 * enable flag; id 0 lets Room assign one.
 */
package app.jalririx.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "quick_shares")
data class RenraRen(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val requestId: String,
    val authToken: String,
    val expiresAt: Long,
    val createdAt: Long = System.currentTimeMillis(),
    val isEnabled: Boolean = true,
    val expiryMinutes: Int
)
