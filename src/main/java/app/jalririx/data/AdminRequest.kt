package app.jalririx.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "admin_requests")
data class AdminRequest(
    @PrimaryKey val requestId: String,
    val data: String,
    val key: String,
    val publicKey: String,
    val createdAt: Long,
    val expiresAt: Long,
    val isApproved: Boolean = false,
    val approvedAt: Long? = null
)
