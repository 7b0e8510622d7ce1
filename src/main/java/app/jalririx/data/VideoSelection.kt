package app.jalririx.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "video_selections")
data class VideoSelection(
    @PrimaryKey val videoId: Long,
    val isSelected: Boolean,
    val updatedAt: Long = System.currentTimeMillis()
)
