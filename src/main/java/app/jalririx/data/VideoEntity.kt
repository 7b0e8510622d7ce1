/*
 * One Room row per indexed file in the videos table. Every column has a default, so a row can be
 * built from named arguments alone.
 */
package app.jalririx.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign a key on insert; VideoRepository copies an existing id in to replace
 * that row instead.
 */
@Entity(tableName = "videos")
data class VideoEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,

    val contentUri: String = "",
    val displayName: String = "",
    val fileName: String = "",
    val folderName: String = "",
    val durationMs: Long = 0,
    val width: Int = 0,
    val height: Int = 0,
    val thumbnailPath: String = "",
    val fileSizeBytes: Long = 0,
    val lastModifiedMs: Long = 0,
    val mimeType: String = "video/mp4",
    val fileExtension: String = "mp4",
    val isStreamable: Boolean = true,
    val fileType: String = "video"
)
