/*
 * Join table linking a quick share to videos, one row per (share, video) pair. Deleting either
 * parent row also deletes the link through CASCADE, and isEnabled turns a single video on or off
 * within its share.
 */
package app.jalririx.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

@Entity(
    tableName = "quick_share_files",
    primaryKeys = ["renraRenId", "videoId"],
    foreignKeys = [
        ForeignKey(
            entity = RenraRen::class,
            parentColumns = ["id"],
            childColumns = ["renraRenId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = VideoEntity::class,
            parentColumns = ["id"],
            childColumns = ["videoId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("renraRenId"), Index("videoId")]
)
data class RenraRenFile(
    val renraRenId: Long,
    val videoId: Long,
    val isEnabled: Boolean = true
)
