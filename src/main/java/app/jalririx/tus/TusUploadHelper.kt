/*
 * Gathers what a TUS 1.0.0 upload server shares: a session DAO, app settings, an IO coroutine
 * scope and upload settings. It also holds helpers that sort files by extension, walk or create a
 * folder path under a user-granted storage tree, pick non-clashing file names, decode the
 * Upload-Metadata header and check client folder paths. Create, chunk, status and delete requests
 * are passed, together with this helper, to separate handler objects. Cleanup runs an expiry job
 * before the completed-session pass, and separately removes cache temp files whose session row is
 * gone.
 */
package app.jalririx.tus

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Log
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.TusUploadSession
import app.jalririx.data.TusUploadSessionDao
import upload.UploadSettingsRepository
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.InputStream
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Helper utilities for TUS upload operations
 */
class TusUploadHelper(internal val context: Context) {
    /**
     * Internal, like the other fields, so code in the same module, including the handler objects
     * that are given this helper, can reach it.
     */
    internal val sessionDao: TusUploadSessionDao = AppDatabase.get(context).tusUploadSessionDao()
    internal val settingsManager = AppSettingsManager(context)
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others or the scope
     * itself, and Dispatchers.IO suits blocking database and storage work; callers get this scope
     * through getScope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val documentFiles = UploadSettingsRepository(context)

    /**
     * Branch order decides the result: video, then pdf, image and audio, else "other". Only the
     * last extension counts, so "clip.MP4" gives "video", "a.png.pdf" gives "pdf" and "notes.txt"
     * gives "other".
     */
    fun getFileCategory(fileName: String): String {
        val lower = fileName.lowercase()
        return when {
            isVideo(fileName) -> "video"
            lower.endsWith(".pdf") -> "pdf"
            fileName.lowercase().let {
                it.endsWith(".jpg") || it.endsWith(".jpeg") || it.endsWith(".png") ||
                        it.endsWith(".gif") || it.endsWith(".webp") || it.endsWith(".bmp") ||
                        it.endsWith(".svg") || it.endsWith(".ico") || it.endsWith(".tiff") ||
                        it.endsWith(".tif") || it.endsWith(".heic") || it.endsWith(".heif")
            } -> "image"
            fileName.lowercase().let {
                it.endsWith(".mp3") || it.endsWith(".wav") || it.endsWith(".flac") ||
                        it.endsWith(".aac") || it.endsWith(".ogg") || it.endsWith(".m4a") ||
                        it.endsWith(".wma") || it.endsWith(".opus") || it.endsWith(".amr") ||
                        it.endsWith(".mid") || it.endsWith(".midi") || it.endsWith(".aiff") ||
                        it.endsWith(".aif") || it.endsWith(".ape") || it.endsWith(".mka")
            } -> "audio"
            else -> "other"
        }
    }

    fun getScope(): CoroutineScope = scope

    /**
     * The root comes from the saved settings on every call, and the result is null when no folder
     * is selected or resolving throws. Because resolveTargetFolder creates missing directories,
     * resolving a session folder can create folders on storage.
     */
    fun resolveSessionFolder(session: TusUploadSession): DocumentFile? {
        val settings = settingsManager.loadSettings()
        val rootFolderUri = settings.selectedFolderUri
        if (rootFolderUri == null) return null

        return try {
            val targetFolder = resolveTargetFolder(
                rootFolderUri,
                session.folderPath
            )

            if (targetFolder != null) {
                val relativePath = session.folderPath
                if (relativePath?.isNotEmpty() == true) {
                } else {
                }
            } else {
                // Reached only when resolveTargetFolder returned null, which has already logged
                // its own reason.
                Log.e("TusServer", "TUS upload: Failed to reconstruct target folder: uploadId=${session.uploadId}, rootFolderUri=$rootFolderUri, folderPath='${session.folderPath}'")
            }

            targetFolder
        } catch (e: Exception) {
            Log.e("TusServer", "Error reconstructing target DocumentFile for session: uploadId=${session.uploadId}, rootFolderUri=$rootFolderUri, folderPath='${session.folderPath}'", e)
            null
        }
    }

    /**
     * A case-insensitive suffix check, so a full path with directories works as well as a bare
     * name.
     */
    internal fun isVideo(path: String): Boolean {
        val lower = path.lowercase()
        return lower.endsWith(".mp4") || lower.endsWith(".mkv") || lower.endsWith(".webm") ||
                lower.endsWith(".avi") || lower.endsWith(".mov") || lower.endsWith(".m4v") ||
                lower.endsWith(".flv") || lower.endsWith(".wmv") || lower.endsWith(".mpg") ||
                lower.endsWith(".mpeg") || lower.endsWith(".3gp") || lower.endsWith(".3g2")
    }


    /**
     * Starts at the tree root and handles one segment at a time, reusing a child directory with
     * that exact name or creating it. A null or empty path returns the root itself. Empty segments
     * are skipped, so "a//b/" walks "a" then "b". The result is null if the root is missing, a
     * creation fails or anything throws.
     */
    fun resolveTargetFolder(
        rootFolderUri: String,
        folderPath: String?
    ): DocumentFile? {
        return try {
            val root = folderPath?.isNotEmpty()
            val rootFolderUri1 = Uri.parse(rootFolderUri)

            var currentFolder: DocumentFile? = DocumentFile.fromTreeUri(context, rootFolderUri1)
            if (currentFolder == null || !currentFolder.exists()) {
                Log.e("TusServer", "Root folder does not exist or cannot be accessed: $rootFolderUri")
                return null
            }

            if (folderPath != null && folderPath.isNotEmpty()) {
                val pathSegments = folderPath.split("/").filter { it.isNotEmpty() }

                for (segment in pathSegments) {
                    // Check if folder already exists
                    val existingFolder = currentFolder!!.listFiles().find { it.name == segment }

                    if (existingFolder != null && existingFolder.isDirectory) {
                        currentFolder = existingFolder
                    } else {
                        // Create the folder if it doesn't exist
                        val newFolder = currentFolder!!.createDirectory(segment)
                        if (newFolder != null && newFolder.exists()) {
                            currentFolder = newFolder
                        } else {
                            Log.e("TusServer", "Failed to create folder: $segment in path: $folderPath (root: $rootFolderUri)")
                            return null
                        }
                    }
                }
            }

            currentFolder
        } catch (e: Exception) {
            Log.e("TusServer", "Error validating/creating folder: folderPath='$folderPath', root=$rootFolderUri", e)
            null
        }
    }

    // Returns a name that does not clash with an existing entry in dir, prefixed with "DOCUMENTFILE:"
    internal fun uniqueFileName(base: String, dir: DocumentFile): String {
        val existing = dir.listFiles().find { it.name == base }
        if (existing == null) return "DOCUMENTFILE:$base"

        val name = base
        // The name is split at the first dot, so "photo.tar.gz" gives stem "photo" and ext
        // ".tar.gz". ".env" has its dot at index 0, so the whole name is the stem and ext is
        // empty. "file." also gets an empty ext.
        val dotIndex = name.indexOf('.')
        val stem = if (dotIndex > 0) name.substring(0, dotIndex) else name
        val ext = if (dotIndex > 0 && dotIndex < name.length - 1) name.substring(dotIndex) else ""
        // Matches names of the form stem_<digits>ext, and the digits are captured as group 1.
        val pattern = Pattern.compile("^" + Pattern.quote(stem) + "_(\\d+)" + ext + "$")
        val existingNumbers = mutableSetOf<Int>()

        existingNumbers.add(0)

        // Only files are counted; a directory with a numbered name does not reserve its number.
        dir.listFiles().forEach { existingFile ->
            if (existingFile.isFile) {
                val existingName = existingFile.name
                if (existingName != null) {
                    val matcher = pattern.matcher(existingName)
                    if (matcher.find(0)) {
                        val number = matcher.group(1)?.toIntOrNull()
                        if (number != null) {
                            existingNumbers.add(number)
                        }
                    } else if (existingName == name) {
                        existingNumbers.add(0)
                    }
                }
            }
        }

        // Picks the smallest free number from 1 upward. If "a.txt", "a_1.txt" and "a_3.txt" exist,
        // the set is {0, 1, 3} and the result is "DOCUMENTFILE:a_2.txt". Once numbers up to 9999
        // are all taken, the millisecond timestamp replaces the counter.
        var counter = 1
        while (existingNumbers.contains(counter) && counter < 10000) {
            counter++
        }

        return if (counter >= 10000) {
            "DOCUMENTFILE:${stem}_${System.currentTimeMillis()}${ext}"
        } else {
            "DOCUMENTFILE:${stem}_${counter}${ext}"
        }
    }

    /**
     * The header is a comma-separated list of "key value" pairs whose value is Base64 and may be
     * absent. A key without a value maps to "". If decoding throws, the raw value with its quotes
     * trimmed is kept. For a repeated key, toMap keeps the last pair.
     */
    fun parseUploadMetadata(metadataHeader: String?): Map<String, String> {
        if (metadataHeader.isNullOrEmpty()) return emptyMap()
        return metadataHeader.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .map { part ->
                val split = part.split(" ", limit = 2)
                val key = split[0].trim()
                val encodedValue = if (split.size == 2) split[1].trim() else ""

                val decodedValue = if (encodedValue.isNotEmpty()) {
                    try {
                        // The decoded bytes become a String using the platform default charset.
                        String(Base64.decode(encodedValue.trim('"', '\'', ' '), Base64.DEFAULT))
                    } catch (e: Exception) {
                        encodedValue.trim('"', '\'')
                    }
                } else {
                    ""
                }

                key to decodedValue
            }
            .toMap()
    }

    /**
     * Null or empty input counts as valid with no path, so the upload goes to the root. The second
     * argument of the result carries the normalized path and the third the error message.
     */
    fun validateFolderPath(folderPath: String?): FolderValidationResult {
        if (folderPath.isNullOrEmpty()) {
            return FolderValidationResult(true, null, null)
        }

        // Any ".." substring is rejected, including one inside a name such as "a..b".
        if (folderPath.contains("..")) {
            return FolderValidationResult(
                false,
                null,
                "Folder path cannot contain '..' (path traversal not allowed)"
            )
        }

        // The check runs before backslashes are converted, so "\\a" passes here and normalizes to
        // "a".
        if (folderPath.startsWith("/")) {
            return FolderValidationResult(
                false,
                null,
                "Folder path must be relative (cannot start with '/')"
            )
        }

        // Backslashes are treated as separators; segments are trimmed and empty ones dropped
        val normalizedPath = folderPath.replace("\\", "/").split("/")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString("/")

        // Rejects the characters < > : " | ? * and control characters 0x00–0x1F in any segment.
        val invalidChars = Pattern.compile("[<>:\"|?*\\x00-\\x1F]")
        val segments = normalizedPath.split("/")
        for (segment in segments) {
            if (invalidChars.matcher(segment).find()) {
                return FolderValidationResult(
                    false,
                    null,
                    "Folder path contains invalid characters"
                )
            }
        }

        return FolderValidationResult(
            true,
            normalizedPath,
            null
        )
    }

    /**
     * A null metadata header is passed on as an empty string.
     */
    suspend fun createUpload(adminToken: String?, uploadLength: Long, metadata: String?): TusResponse =
        CreateTusUploadCoroutine(this, adminToken, uploadLength, metadata ?: "").run()

    suspend fun uploadChunk(uploadId: String, offset: Long, contentLength: Long, input: InputStream): TusResponse =
        UploadChunkHandler(this, uploadId, offset, contentLength, input).handle()

    /**
     * A new handler is built for every status or cancel call; it keeps no state between requests.
     */
    suspend fun getUploadInfo(uploadId: String): TusResponse = TusUploadHandler(this).getUploadStatus(uploadId)

    suspend fun deleteUpload(uploadId: String): TusResponse = TusUploadHandler(this).cancelUpload(uploadId)

    // Sessions older than 24 h, then completed sessions older than 1 h
    suspend fun cleanupExpiredSessions() {
        CleanupExpiredSessionsJob(this).run()
        cleanupCompletedSessions()
    }

    // Deletes cache temp files (tus_<id>.tmp) whose session no longer exists
    suspend fun cleanupOrphanedFiles() {
        try {
            // Temp uploads live in the app cache as tus_<uploadId>.tmp, and the id is recovered by
            // stripping that prefix and suffix.
            val tempFiles = context.cacheDir.listFiles { f: File -> f.name.startsWith("tus_") && f.name.endsWith(".tmp") }
            tempFiles?.forEach { tempFile ->
                val uploadId = tempFile.name.removePrefix("tus_").removeSuffix(".tmp")
                // A file is deleted only when no session row has its id; failures are logged and
                // never rethrown.
                if (sessionDao.getSessionById(uploadId) == null) {
                    tempFile.delete()
                }
            }
        } catch (e: Exception) {
            Log.e("TusServer", "Error cleaning up orphaned TUS files", e)
        }
    }

    // Answer to OPTIONS: TUS version, extensions and size limit, with the CORS headers a browser client needs
    suspend fun getServerCapabilities(): TusResponse {
        // Upload settings are reloaded on every OPTIONS request, so a changed size limit shows up
        // on the next request. The 204 status carries no body.
        val uploadSettings = documentFiles.loadUploadSettings()
        return TusResponse(
            204,
            mapOf(
                "Tus-Resumable" to "1.0.0",
                "Tus-Version" to "1.0.0",
                "Tus-Extension" to "creation,termination",
                "Tus-Max-Size" to uploadSettings.maxFileSizeBytes.toString(),
                "Access-Control-Allow-Origin" to "*",
                "Access-Control-Allow-Methods" to "POST, HEAD, PATCH, DELETE, OPTIONS",
                "Access-Control-Allow-Headers" to "Tus-Resumable, Upload-Length, Upload-Metadata, Upload-Offset, Authorization, Content-Type",
                "Access-Control-Expose-Headers" to "Location,Upload-Offset,Upload-Length,Tus-Resumable,Content-Type,Content-Length,Content-Range,Accept-Ranges,Cache-Control,ETag,Last-Modified"
            ),
            null
        )
    }
}
