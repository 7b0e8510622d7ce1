package app.jalririx.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "admin_tokens")
data class AdminToken(
    @PrimaryKey val token: String,
    val createdAt: Long,
    val expiresAt: Long,
    val requestId: String
)
