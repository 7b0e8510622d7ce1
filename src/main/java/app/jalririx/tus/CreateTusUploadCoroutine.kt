/*
 * Decides whether a new TUS upload may start and, if so, records it as a session. The checks run
 * in a fixed order: admin token, size limit, selected root folder, metadata parsing, folder path,
 * file validation, then target folder resolution. The first check that fails returns an error
 * response right away, so later checks never run. On success, a session keyed by a random UUID is
 * stored through `server.sessionDao`, and its id is returned as the `Location` of the new
 * resource.
 */
package app.jalririx.tus

import android.util.Log
import app.jalririx.data.TusUploadSession
import java.util.UUID

class CreateTusUploadCoroutine(private val server:TusUploadHelper,
                               private val adminTokenHeader: String?,
                               private val uploadLength: Long,
                               private val uploadMetadata: String) {
    /**
     * Every outcome is returned as a `TusResponse` rather than thrown. Early rejections carry an
     * empty header map, while the success and exception paths add the Tus-Resumable and CORS
     * headers.
     */
    suspend fun run(): TusResponse { try {
        // Check if admin token is required
        val uploadSettings = server.documentFiles.loadUploadSettings()
        if (uploadSettings.requireAdminToken) {
            // Only presence is tested here: any non-empty header passes this step, and a null or
            // "" header gets 401 only when the settings require a token.
            if (adminTokenHeader.isNullOrEmpty()) {
                return TusResponse(401, emptyMap(), "Admin token required")
            }
        }
        


        // Check file size limit
        if (uploadLength > uploadSettings.maxFileSizeBytes) {
            // Both sizes are truncated to whole MB for the log only. For example, a 5242880-byte
            // limit gives 5 MB, and an upload of 7864320 bytes gives 7 MB, not 7.5.
            val maxSizeMB = (uploadSettings.maxFileSizeBytes / (1024.0 * 1024.0)).toInt()
            val fileSizeMB = (uploadLength / (1024.0 * 1024.0)).toInt()
            val errorMsg = "File size ($fileSizeMB MB) exceeds maximum allowed size ($maxSizeMB MB)"
            Log.w("TusServer", "TUS upload rejected: $errorMsg, uploadLength=$uploadLength, maxFileSizeBytes=${uploadSettings.maxFileSizeBytes}")
            // The detailed size message goes only to the log; the client receives 413 with an
            // empty body.
            return TusResponse(413, emptyMap(), "")
        }

        // Get root folder from settings - must be selected before upload can proceed
        val settings = server.settingsManager.loadSettings()
        val rootUriString = settings.selectedFolderUri
        if (rootUriString == null) {
            Log.w("TusServer", "TUS upload rejected: No root folder selected")
            return TusResponse(400, emptyMap(),body = "Root folder must be selected before uploading files")
        }

        // Parse metadata
        val metadata = server.parseUploadMetadata(uploadMetadata)
        // A missing filename falls back to "unknown_file", so validation and naming below always
        // get a non-null name. The type and folder may stay null.
        val fileName = metadata["filename"] ?: "unknown_file"
        val fileType = metadata["filetype"]
        val folderPath = metadata["folder"]
        // Only "true" (in any case) or "1" sets hide. Values such as "yes", or a missing key,
        // leave it false.
        val isHide = metadata["hide"]?.let { it.lowercase() == "true" || it == "1" } ?: false

        // Validate folder path
        val validation = server.validateFolderPath(folderPath)
        if (!validation.isValid) {
            Log.w("TusServer", "TUS upload rejected: Invalid folder path: '$folderPath' - ${validation.errorMessage} (root: $rootUriString)")
            return TusResponse(400, emptyMap(),body = validation.errorMessage ?: "Invalid folder path")
        }
        // `sanitizedPath` can be null, which targets the root itself, as the `fullPath` fallback
        // below shows.
        val sanitizedPath = validation.sanitizedPath

        // Validate the file
        val validationResult = server.documentFiles.validateFile(uploadLength, fileName, fileType)
        if (!validationResult.isValid) {
            Log.w("TusServer", "File validation failed for $fileName: ${validationResult.message}")
            return TusResponse(400, emptyMap(),body = validationResult.message)
        }

        // Verify target folder exists or can be created
        val targetFolder = server.resolveTargetFolder(rootUriString, sanitizedPath)
        if (targetFolder == null) {
            val fullPath = if (sanitizedPath != null) "$rootUriString/$sanitizedPath" else rootUriString
            Log.e("TusServer", "TUS upload failed: Cannot create or access folder: sanitizedPath='$sanitizedPath', root=$rootUriString, fullPath=$fullPath")
            return TusResponse(500, emptyMap(),body = "Failed to create or access target folder")
        }

        val sessionId = UUID.randomUUID().toString()
        // The stored name comes from `uniqueFileName` for the resolved folder, while the session
        // keeps the client's original `fileName` separately.
        val storedFileName = server.uniqueFileName(fileName, targetFolder)

        val session = TusUploadSession(
            uploadId = sessionId,
            fileName = fileName,
            fileSize = uploadLength,
            mimeType = fileType,
            targetPath = storedFileName,
            folderPath = sanitizedPath,
            hide = isHide,
            adminToken = adminTokenHeader
        )
        // The session is persisted before 201 is sent. If the insert throws, the catch below
        // answers 500 and the client never learns the id.
        server.sessionDao.insertSession(session)

        // Location is the relative path of the new upload resource
        return TusResponse(
            201,
            mapOf(
                "Location" to "/api/files/$sessionId",
                "Tus-Resumable" to "1.0.0",
                "Access-Control-Allow-Origin" to "*",
                "Access-Control-Expose-Headers" to "Location,Upload-Offset,Upload-Length,Tus-Resumable,Content-Type,Content-Length,Content-Range,Accept-Ranges,Cache-Control,ETag,Last-Modified"
            ),
            body = null
        )
    } catch (e: Exception) {
        Log.e("TusServer", "Error creating TUS upload session", e)
        return TusResponse(
            500,
            mapOf(
                "Tus-Resumable" to "1.0.0",
                "Access-Control-Allow-Origin" to "*",
                "Access-Control-Expose-Headers" to "Location,Upload-Offset,Upload-Length,Tus-Resumable,Content-Type,Content-Length,Content-Range,Accept-Ranges,Cache-Control,ETag,Last-Modified"
            ),
            body = "Internal server error"
        )
    } }
}
