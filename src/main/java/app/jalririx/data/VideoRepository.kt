package app.jalririx.data

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoRepository(private val context: Context) {
    private val db get() = VideoDatabase.getDatabase(context)
    private val dao = db.videoDao()

    /**
     * Indexes one video and records whether it is selected. Every failure is logged and never
     * thrown, so callers cannot detect it.
     */
    suspend fun indexVideo(videoUri: Uri, isSelected: Boolean, folderPath: String? = null, fileType: String? = null): Int {
        return withContext(Dispatchers.IO) {
            try {
                val resolver = context.contentResolver

                // Get the root folder name from settings
                val appSettingsManager = AppSettingsManager(context)
                val settings = appSettingsManager.loadSettings()
                // Null when no folder is selected or the URI cannot be opened; "Videos" when the
                // tree has no name.
                val rootFolderName = settings.selectedFolderUri?.let { folderUriString: String ->
                    try {
                        val folderUri = Uri.parse(folderUriString)
                        val rootFolder = DocumentFile.fromTreeUri(context, folderUri)
                        rootFolder?.name ?: "Videos"
                    } catch (e: Exception) {
                        Log.w("VideoRepository", "Error extracting root folder name: ${e.message}")
                        null
                    }
                }

                // Build folderName with root folder name preserved
                // Format: "RootFolderName/folderPath/fileName", or "folderPath/fileName" if no root folder name
                val folderName = if (folderPath != null && folderPath.isNotEmpty()) {
                    // Extract filename from URI (handles both file:// and content:// schemes)
                    val fileName = when {
                        videoUri.scheme == "file" && videoUri.path != null -> {
                            val fileObj = File(videoUri.path!!)
                            fileObj.name
                        }
                        videoUri.scheme == "file" -> videoUri.lastPathSegment ?: "Unknown"
                        else -> {
                            val docFile = DocumentFile.fromSingleUri(context, videoUri)
                            docFile?.name ?: videoUri.lastPathSegment ?: "Unknown"
                        }
                    }
                    // Root "Movies", folderPath "Kids/Cartoons", file "a.mp4" gives
                    // "Movies/Kids/Cartoons/a.mp4".
                    val result = if (rootFolderName != null) {
                        // Always include root folder name prefix to maintain folder hierarchy
                        "$rootFolderName/$folderPath/$fileName"
                    } else {
                        // Fallback: if root folder name unavailable, use folderPath only
                        Log.w("VideoRepository", "Root folder name not available, using folderPath only: '$folderPath/$fileName'")
                        "$folderPath/$fileName"
                    }
                    result
                } else {
                    // No folderPath provided (files directly in root), try to get filename
                    val displayName = when {
                        videoUri.scheme == "file" && videoUri.path != null -> {
                            File(videoUri.path!!).name
                        }
                        videoUri.scheme == "file" -> {
                            // Fallback to lastPathSegment if path is null
                            val fallbackName = videoUri.lastPathSegment ?: "Unknown"
                            // Keeps only the last path component, or the whole string if it has no
                            // '/'.
                            fallbackName.substringAfterLast('/')
                        }
                        else -> {
                            DocumentFile.fromSingleUri(context, videoUri)?.name
                                ?: (videoUri.lastPathSegment ?: "Unknown").substringAfterLast('/')
                        }
                    }
                    // If we have root folder name, include it; otherwise just use filename
                    if (rootFolderName != null) {
                        "$rootFolderName/$displayName"
                    } else {
                        Log.w("VideoRepository", "Root folder name not available, using filename only: '$displayName'")
                        displayName
                    }
                }

                // Use provided fileType or detect it
                val detectedFileType = fileType ?: detectFileType(folderName)
                // With no metadata the call returns early, writing neither a video row nor a
                // selection.
                val video = extractMetaAndThumb(resolver, videoUri, folderName, detectedFileType) ?: run {
                    return@withContext Log.w("VideoRepository", "Failed to extract metadata for: $videoUri")
                }

                dao.upsert(video)

                // Get the actual ID after insertion
                val insertedId = dao.getByContentUri(video.contentUri)?.id ?: video.id
                // Stops here so no selection is saved against id 0.
                if (insertedId == 0L) {
                    return@withContext Log.w("VideoRepository", "Warning: Could not retrieve video ID after upsert for: ${video.contentUri}")
                }

                // Runs after the upsert, so the selection points at the stored row's id.
                dao.saveSelection(VideoSelection(videoId = insertedId, isSelected = isSelected, updatedAt = System.currentTimeMillis()))
                Log.d("VideoRepository", "Successfully indexed video: ${video.displayName}, id=$insertedId, isSelected=$isSelected, visibility=${if (isSelected) "available" else "hidden"}")
            } catch (e: Exception) {
                Log.e("VideoRepository", "Error indexing video: $videoUri", e)
            }
        }
    }

    suspend fun reindexFromFolder(folderUri: String, onProgress: (current: Int, total: Int, info: String) -> Unit) {
        withContext(Dispatchers.IO) {
            // Existing data is cleared first. If the folder cannot be opened below, the index
            // stays empty.
            VideoDataManager(context).clearAllVideoData()
            val resolver = context.contentResolver
            val root = DocumentFile.fromTreeUri(context, Uri.parse(folderUri)) ?: return@withContext
            val found = mutableListOf<VideoEntity>()
            val rootFolderName = root.name ?: "Videos"
            traverse(resolver, root, found, rootFolderName, onProgress)
            found.size
            // Rows are written in one batch, only after the whole traversal has finished.
            dao.upsertAll(found)
        }
    }
}
