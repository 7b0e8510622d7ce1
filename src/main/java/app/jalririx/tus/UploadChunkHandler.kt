/*
 * Receives one chunk of a resumable upload, appends it to a per-upload temp file in the app cache,
 * and records the new byte offset on the stored session. Once the recorded offset reaches the
 * session's file size, the whole temp file is copied to its destination. The destination is either
 * a Storage Access Framework folder (a target path with a DOCUMENTFILE: prefix) or a plain
 * filesystem path. After the copy, the session is marked completed and indexing is launched on the
 * helper's coroutine scope without waiting for it. Every outcome becomes a TusResponse whose
 * headers come from offsetResponse or corsHeaders, all sharing EXPOSE_HEADERS.
 */
package app.jalririx.tus

import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.launch

/**
 * Handles TUS chunk-upload requests.
 *
 * Appends bytes to a cache temp file.  When the full file has been received it
 * moves the content to its final destination (SAF or direct path) and triggers
 * asynchronous indexing via [TusIndexAndPinCoroutine].
 */
class UploadChunkHandler(
    private val helper: TusUploadHelper,
    private val uploadId: String,
    private val offset: Long,
    private val contentLength: Long,
    private val body: InputStream
) {
    /**
     * Returns 404 for an unknown session, 409 when the client's offset differs from the stored
     * uploadedBytes, and 204 with Upload-Offset on success. Any failure, either in a branch or in
     * the outer catch, returns 500.
     */
    suspend fun handle(): TusResponse {
        return try {
            val context = helper.context
            val sessionDao = helper.sessionDao

            // ------------------------------------------------------------------
            // Find session
            // ------------------------------------------------------------------
            val uploadStartTime = System.currentTimeMillis()
            // The session row is the only record of progress between requests, so its
            // uploadedBytes must be read fresh on every chunk.
            val session = sessionDao.getSessionById(uploadId)
            if (session == null) {
                Log.w("TusServer", "TUS upload not found: uploadId=$uploadId, offset=$offset")
                return TusResponse(404, emptyMap(), "Upload not found")
            }
            val fileName = session.fileName
            val totalFileSize = session.fileSize
            val uploadedBytes = session.uploadedBytes
            val progress = (if (totalFileSize > 0) uploadedBytes * 100 / totalFileSize else 0L).toInt()

            // Verify offset matches
            if (offset != session.uploadedBytes) {
                // The offset check runs before the completed check, so a finished upload returns
                // its size here only if the client sends offset equal to fileSize.
                Log.w(
                    "TusServer",
                    "TUS upload offset mismatch: uploadId=$uploadId, expected=${session.uploadedBytes}, got=$offset"
                )
                return TusResponse(409, emptyMap(), "Upload offset mismatch")
            }

            if (session.uploadedBytes >= session.fileSize && session.status == "completed") {
                // A repeated request on a finished upload appends nothing and reports the full
                // size.
                return offsetResponse(session.fileSize)
            }

            // ------------------------------------------------------------------
            // Append chunk to cache temp file
            // ------------------------------------------------------------------
            val tempFileName = "tus_$uploadId.tmp"
            // The temp name is derived from uploadId alone, so every chunk of one upload lands in
            // the same cache file.
            val tempFile = File(context.cacheDir, tempFileName)
            // Opening in append mode when the file exists lets each request add to the bytes
            // already written by earlier chunks.
            val fos = if (tempFile.exists()) {
                FileOutputStream(tempFile, true)
            } else {
                FileOutputStream(tempFile)
            }

            // The body is copied in pieces of up to 8192 bytes, stopping at contentLength or at
            // end of stream, whichever comes first.
            val buffer = ByteArray(8192)
            var totalRead = 0L
            try {
                while (totalRead < contentLength) {
                    val bytesRead = body.read(buffer)
                    if (bytesRead == -1) break
                    // Caps each write at what is still owed. With contentLength 10000, the first
                    // read writes 8192, and a second read of 8192 writes only 1808, dropping the
                    // surplus.
                    val limit = minOf(bytesRead.toLong(), contentLength - totalRead).toInt()
                    fos.write(buffer, 0, limit)
                    totalRead += limit
                }
            } finally {
                fos.close()
            }

            // The offset advances by the bytes actually written, so a body that ends early moves
            // it less than contentLength. For example, 8192 stored plus 1808 read gives 10000.
            val newOffset = session.uploadedBytes + totalRead
            val updatedSession = session.copy(
                uploadedBytes = newOffset,
                lastModified = System.currentTimeMillis()
            )
            // The new offset is saved before any move. If the move later fails, the session keeps
            // the full offset but not the completed status.
            sessionDao.updateSession(updatedSession)

            // Upload not complete yet
            if (newOffset < session.fileSize) {
                // Partial progress gets a 204 with the new offset so the client can send the next
                // chunk from there.
                return TusResponse(
                    204,
                    mapOf(
                        "Upload-Offset" to newOffset.toString(),
                        "Tus-Resumable" to "1.0.0",
                        "Access-Control-Allow-Origin" to "*",
                        "Access-Control-Expose-Headers" to EXPOSE_HEADERS
                    ),
                    null
                )
            }

            // ------------------------------------------------------------------
            // Upload complete — move to final destination
            // ------------------------------------------------------------------
            val uploadDuration = System.currentTimeMillis() - uploadStartTime

            // The DOCUMENTFILE: prefix selects the SAF branch, and the remainder of the target
            // path is used as the display name of the created document.
            val targetPathIsDocumentFile = session.targetPath.startsWith("DOCUMENTFILE:")
            val finalUri: Uri? = if (targetPathIsDocumentFile) {
                val documentFileName = session.targetPath.removePrefix("DOCUMENTFILE:")
                try {
                    // Validate temp file
                    if (!tempFile.exists()) {
                        Log.e(
                            "TusServer",
                            "TUS upload failed: Temp file does not exist - uploadId=$uploadId, " +
                                    "tempFile=${tempFile.absolutePath}, expectedSize=${session.fileSize}"
                        )
                        return TusResponse(500, corsHeaders(), "Temp file not found")
                    }
                    val actualTempSize = tempFile.length()
                    // A temp file longer or shorter than the declared size stops the move. This
                    // covers the case where a final chunk overshot fileSize.
                    if (actualTempSize != session.fileSize) {
                        Log.w(
                            "TusServer",
                            "TUS upload warning: Temp file size mismatch - uploadId=$uploadId, " +
                                    "tempFileSize=$actualTempSize, expectedSize=${session.fileSize}"
                        )
                        return TusResponse(500, corsHeaders(), "Temp file size mismatch")
                    }

                    // Returning from inside run exits handle itself, so a missing folder ends the
                    // request with 500.
                    val targetFolder = helper.resolveSessionFolder(session)
                        ?: run {
                            Log.e("TusServer", "TUS upload failed: Cannot get target DocumentFile folder - uploadId=$uploadId, folderPath='${session.folderPath}'")
                            return TusResponse(500, corsHeaders(), "Failed to access target folder")
                        }

                    val targetMime = session.mimeType ?: "application/octet-stream"
                    // A null MIME type falls back to application/octet-stream so createFile still
                    // gets a type.
                    val targetFile = targetFolder.createFile(targetMime, documentFileName)
                        ?: run {
                            Log.e("TusServer", "TUS upload failed: Cannot create file in DocumentFile - uploadId=$uploadId, fileName=$documentFileName")
                            return TusResponse(500, corsHeaders(), "Failed to create file in target folder")
                        }
                    val targetUri = targetFile.uri

                    // A null stream from the content resolver is turned into an exception, which
                    // the catch below converts to a 500.
                    context.contentResolver.openOutputStream(targetUri)?.use { output ->
                        tempFile.inputStream().use { input ->
                            input.copyTo(output)
                            output.flush()
                        }
                    } ?: throw IllegalStateException("Cannot open output stream for DocumentFile")

                    if (!targetFile.exists()) {
                        Log.e("TusServer", "TUS upload failed: Created file does not exist - uploadId=$uploadId")
                        return TusResponse(500, corsHeaders(), "File creation verification failed")
                    }
                    val finalSize = targetFile.length()
                    // A copy whose length differs from the temp file is treated as failed, and the
                    // partial document is deleted so no truncated file remains.
                    if (finalSize != actualTempSize) {
                        Log.e(
                            "TusServer",
                            "TUS upload failed: File copy size mismatch - uploadId=$uploadId, " +
                                    "tempFileSize=$actualTempSize, finalFileSize=$finalSize"
                        )
                        targetFile.delete()
                        return TusResponse(500, corsHeaders(), "File copy verification failed")
                    }

                    // A failed temp deletion is only logged; the upload still counts as saved.
                    if (!tempFile.delete()) {
                        Log.w("TusServer", "TUS upload warning: Failed to delete temp file - uploadId=$uploadId, tempFile=${tempFile.absolutePath}")
                    }

                    // This text is used only in the log line below.
                    val fullPath = if (!session.folderPath.isNullOrEmpty()) {
                        "root + subfolder '${session.folderPath}'"
                    } else {
                        "root folder"
                    }
                    Log.d(
                        "TusServer",
                        "TUS upload file saved to DocumentFile successfully - uploadId=$uploadId, " +
                                "fileName=$documentFileName, folderPath='${session.folderPath}', fullPath=$fullPath, " +
                                "tempFileSize=$actualTempSize, finalFileSize=$finalSize, uri=$targetUri"
                    )

                    // This URI is the value of the try block and becomes finalUri.
                    targetUri
                } catch (e: Exception) {
                    Log.e(
                        "TusServer",
                        "TUS upload failed to save file to DocumentFile: uploadId=$uploadId, " +
                                "tempFile=${tempFile.absolutePath} (size=${tempFile.length()}), error=${e.message}",
                        e
                    )
                    return TusResponse(500, corsHeaders(), "Failed to save file to DocumentFile: ${e.message}")
                }
            } else {
                // The plain-path branch writes directly to session.targetPath.
                val targetFile = File(session.targetPath)
                val parentDir = targetFile.parentFile

                // A null parent, meaning a path with no directory part, needs no creation. An
                // existing parent is accepted as is.
                val parentDirReady = parentDir == null || parentDir.exists()
                // A missing parent must be created by mkdirs and then confirmed by exists;
                // otherwise the request ends with 500.
                if (parentDir != null && !parentDirReady && !(parentDir.mkdirs() && parentDir.exists())) {
                    Log.e(
                        "TusServer",
                        "TUS upload failed: Cannot create parent directory - uploadId=$uploadId, " +
                                "parentDir=${parentDir.absolutePath}, finalFile=${targetFile.absolutePath}"
                    )
                    return TusResponse(500, corsHeaders(), "Failed to create destination directory")
                }

                try {
                    if (!tempFile.exists()) {
                        Log.e(
                            "TusServer",
                            "TUS upload failed: Temp file does not exist - uploadId=$uploadId, " +
                                    "tempFile=${tempFile.absolutePath}, expectedSize=${session.fileSize}"
                        )
                        return TusResponse(500, corsHeaders(), "Temp file not found")
                    }
                    val actualTempSize = tempFile.length()
                    if (actualTempSize != session.fileSize) {
                        Log.w(
                            "TusServer",
                            "TUS upload warning: Temp file size mismatch - uploadId=$uploadId, " +
                                    "tempFileSize=$actualTempSize, expectedSize=${session.fileSize}"
                        )
                        return TusResponse(500, corsHeaders(), "Temp file size mismatch")
                    }

                    // outputStream truncates any existing file at the target path, so the copy
                    // replaces it.
                    tempFile.inputStream().use { input ->
                        targetFile.outputStream().use { output ->
                            input.copyTo(output)
                            output.flush()
                        }
                    }

                    val finalSize = targetFile.length()
                    // The same length check as the SAF branch: a mismatch deletes the target file
                    // and returns 500.
                    if (finalSize != actualTempSize) {
                        Log.e(
                            "TusServer",
                            "TUS upload failed: File copy size mismatch - uploadId=$uploadId, " +
                                    "tempFileSize=$actualTempSize, finalFileSize=$finalSize, finalFile=${targetFile.absolutePath}"
                        )
                        targetFile.delete()
                        return TusResponse(500, corsHeaders(), "File copy verification failed")
                    }

                    if (!tempFile.delete()) {
                        Log.w("TusServer", "TUS upload warning: Failed to delete temp file - uploadId=$uploadId, tempFile=${tempFile.absolutePath}")
                    }

                    // The file URI becomes finalUri, matching the SAF branch's content URI.
                    Uri.fromFile(targetFile)
                } catch (e: Exception) {
                    Log.e(
                        "TusServer",
                        "TUS upload failed to move file: uploadId=$uploadId, " +
                                "tempFile=${tempFile.absolutePath} (size=${tempFile.length()}), " +
                                "finalFile=${targetFile.absolutePath}, error=${e.message}",
                        e
                    )
                    return TusResponse(500, corsHeaders(), "Failed to move file to final location: ${e.message}")
                }
            }

            // Mark session complete
            sessionDao.updateSession(updatedSession.copy(status = "completed"))

            // ------------------------------------------------------------------
            // Index + pin asynchronously (does NOT block the HTTP response)
            // ------------------------------------------------------------------
            val totalDuration = System.currentTimeMillis() - session.createdAt

            // The session is marked completed before indexing starts, so the status no longer
            // depends on the indexer's outcome.
            if (finalUri != null) {
                // A file is hidden only when it is a video and the session's hide flag is set;
                // every other file stays visible.
                val isVisible = !(helper.isVideo(session.fileName) && session.hide)
                val folderPath = session.folderPath
                val fileCategory = helper.getFileCategory(session.fileName)

                // The launch returns at once, so the 204 below is sent without waiting for
                // indexing, and indexing errors cannot change this response.
                helper.getScope().launch {
                    val indexer = TusIndexAndPinCoroutine(
                        helper,
                        finalUri,
                        isVisible,
                        folderPath,
                        fileCategory,
                        uploadId,
                        session
                    )
                    indexer()
                }
            } else {
                Log.d("TusServer", "TUS upload: Final file URI is null, skipping indexing: uploadId=$uploadId, fileName=${session.fileName}")
            }

            // On completion, newOffset equals fileSize, because the temp-size check has already
            // rejected any other length.
            offsetResponse(newOffset)
        } catch (e: Exception) {
            val errorMsg = e.message
            Log.e(
                "TusServer",
                "TUS upload error: uploadId=$uploadId, offset=$offset, " +
                        "contentLength=$contentLength, error=$errorMsg",
                e
            )
            // Unlike the inner catches, this response does not include the exception message.
            return TusResponse(500, corsHeaders(), "Internal server error")
        }
    }

    /**
     * This is the success header set, identical to the one built inline for partial chunks.
     */
    private fun offsetResponse(newOffset: Long): TusResponse = TusResponse(
        204,
        mapOf(
            "Tus-Resumable" to "1.0.0",
            "Upload-Offset" to newOffset.toString(),
            "Access-Control-Allow-Origin" to "*",
            "Access-Control-Expose-Headers" to EXPOSE_HEADERS
        ),
        null
    )

    /**
     * Error responses carry the protocol and CORS headers but no Upload-Offset.
     */
    private fun corsHeaders(): Map<String, String> = mapOf(
        "Tus-Resumable" to "1.0.0",
        "Access-Control-Allow-Origin" to "*",
        "Access-Control-Expose-Headers" to EXPOSE_HEADERS
    )
}

/**
 * Access-Control-Expose-Headers lets browser clients on other origins read these response headers,
 * which includes Upload-Offset for resuming.
 */
private const val EXPOSE_HEADERS =
    "Location,Upload-Offset,Upload-Length,Tus-Resumable,Content-Type,Content-Length," +
    "Content-Range,Accept-Ranges,Cache-Control,ETag,Last-Modified"
