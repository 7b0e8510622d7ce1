/*
 * Room row mapping an IP key to a custom name and update time.
 */
package app.jalririx.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ip_labels")
data class IpLabel(
    @PrimaryKey val ip: String = "",
    val customName: String = "",
    val updatedAt: Long = System.currentTimeMillis()
)
