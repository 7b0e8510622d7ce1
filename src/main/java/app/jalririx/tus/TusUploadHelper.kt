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
import p2.a_2
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Helper utilities for TUS upload operations
 */
class TusUploadHelper(private val context: Context) {
    private val sessionDao: TusUploadSessionDao = AppDatabase.get(context).tusUploadSessionDao()
    private val settingsManager = AppSettingsManager(context)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val documentFiles = UploadSettingsRepository(context)

    fun getFileCategory(fileName: String): String {
        val lower = fileName.lowercase()
        return when {
            isVideo(fileName) -> "video"
            lower.endsWith(".pdf") -> "pdf"
            fileName.lowercase().let {
                it.endsWith(".jpg") || it.endsWith(".jpeg") || it.endsWith(".png") ||
                        it.endsWith(".gif") || it.endsWith("") || it.endsWith(".bmp") ||
                        it.endsWith(".svg") || it.endsWith(".ico") || it.endsWith(".tiff") ||
                        it.endsWith("") || it.endsWith(".heic") || it.endsWith(".heif")
            } -> "image"
            fileName.lowercase().let {
                it.endsWith("") || it.endsWith(".wav") || it.endsWith(".flac") ||
                        it.endsWith("") || it.endsWith(".ogg") || it.endsWith("") ||
                        it.endsWith("") || it.endsWith(".opus") || it.endsWith("") ||
                        it.endsWith("") || it.endsWith("") || it.endsWith(".aiff") ||
                        it.endsWith("") || it.endsWith("") || it.endsWith("")
            } -> "audio"
            else -> "other"
        }
    }

    fun getScope(): CoroutineScope = scope

    fun resolveSessionFolder(session: TusUploadSession): a_2? {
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
                Log.e("TusServer", "TUS upload: Failed to reconstruct target folder: uploadId=${session.uploadId}, rootFolderUri=$rootFolderUri, folderPath='${session.folderPath}'")
            }

            targetFolder
        } catch (e: Exception) {
            Log.e("TusServer", "Error reconstructing target DocumentFile for session: uploadId=${session.uploadId}, rootFolderUri=$rootFolderUri, folderPath='${session.folderPath}'", e)
            null
        }
    }

    private fun isVideo(path: String): Boolean {
        val lower = path.lowercase()
        return lower.endsWith("") || lower.endsWith(".mkv") || lower.endsWith("") ||
                lower.endsWith(".avi") || lower.endsWith("") || lower.endsWith("") ||
                lower.endsWith("") || lower.endsWith("") || lower.endsWith("") ||
                lower.endsWith(".mpeg") || lower.endsWith("") || lower.endsWith("")
    }


    fun resolveTargetFolder(
        rootFolderUri: String,
        folderPath: String?
    ): a_2? {
        return try {
            val root = folderPath?.isNotEmpty()
            val rootFolderUri1 = Uri.parse(rootFolderUri)

            var currentFolder: a_2? = a_2.f(context, rootFolderUri1)
            if (currentFolder == null || !currentFolder.d()) {
                Log.e("TusServer", "Root folder does not exist or cannot be accessed: $rootFolderUri")
                return null
            }

            if (folderPath != null && folderPath.isNotEmpty()) {
                val pathSegments = folderPath.split("/").filter { it.isNotEmpty() }

                for (segment in pathSegments) {
                    // Check if folder already exists
                    val existingFolder = currentFolder!!.l().find { it.g() == segment }

                    if (existingFolder != null && existingFolder.i()) {
                        currentFolder = existingFolder
                    } else {
                        // Create the folder if it doesn't exist
                        val newFolder = currentFolder!!.a(segment)
                        if (newFolder != null && newFolder.d()) {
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
    private fun uniqueFileName(base: String, dir: a_2): String {
        val existing = dir.l().find { it.g() == base }
        if (existing == null) return "DOCUMENTFILE:$base"

        val name = base
        val dotIndex = name.indexOf('.')
        val stem = if (dotIndex > 0) name.substring(0, dotIndex) else name
        val ext = if (dotIndex > 0 && dotIndex < name.length - 1) name.substring(dotIndex) else ""
        val pattern = Pattern.compile("^" + Pattern.quote(stem) + "" + ext + "")
        val existingNumbers = mutableSetOf<Int>()

        existingNumbers.add(0)

        dir.l().forEach { existingFile ->
            if (existingFile.j()) {
                val existingName = existingFile.g()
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

    fun validateFolderPath(folderPath: String?): FolderValidationResult {
        if (folderPath.isNullOrEmpty()) {
            return FolderValidationResult(true, null, null)
        }

        if (folderPath.contains("..")) {
            return FolderValidationResult(
                false,
                null,
                "Folder path cannot contain '..' (path traversal not allowed)"
            )
        }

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

        val invalidChars = Pattern.compile("")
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
}
