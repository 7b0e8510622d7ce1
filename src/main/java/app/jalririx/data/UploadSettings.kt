/*
 * Room entity storing upload limits and allow-lists as one table row, with each list kept as a
 * single comma-separated string. The id defaults to 1, so default-built instances share a key and
 * overwrite each other under a REPLACE insert.
 */
package app.jalririx.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The size default is 50 × 1024³ = 53,687,091,200 bytes; the 50L literal keeps the multiplication
 * in Long.
 */
@Entity(tableName = "upload_settings")
data class UploadSettings(
    @PrimaryKey
    val id: Int = 1,
    val maxFileSizeBytes: Long = 50L * 1024 * 1024 * 1024, // 50GB default
    val allowedMimeTypes: String = "video/*,audio/*,image/*,application/pdf,text/*", // Comma-separated
    val allowedExtensions: String = "mp4,avi,mkv,mov,wmv,flv,webm,mp3,wav,flac,aac,ogg,jpg,jpeg,png,gif,pdf,txt,doc,docx", // Comma-separated
    val allowedTypes: String = "videos,audio,images,documents", // Comma-separated: videos, audio, images, documents
    val isUploadEnabled: Boolean = true,
    val requireAdminToken: Boolean = true,
    val allowSubdirectories: Boolean = true,
    val maxFilesPerUpload: Int = 10,
    val allowAllFileTypes: Boolean = true // Override to allow any file type
)
