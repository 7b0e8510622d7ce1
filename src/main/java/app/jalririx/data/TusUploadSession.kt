/*
 * Room row in tus_upload_sessions tracking one upload by uploadId: declared size, bytes received
 * so far, destination and a status text. Status defaults to "active", the value getActiveSessions
 * filters on.
 */
package app.jalririx.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tus_upload_sessions")
data class TusUploadSession(
    @PrimaryKey val uploadId: String = "",
    val fileName: String = "",
    val fileSize: Long = 0,
    val uploadedBytes: Long = 0,
    val mimeType: String? = null,
    val targetPath: String = "",
    val folderPath: String? = null,
    val hide: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val lastModified: Long = System.currentTimeMillis(),
    val status: String = "active",
    val adminToken: String? = null,
    val errorMessage: String? = null
)
