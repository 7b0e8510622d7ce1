/*
 * Turns single picked files, or a whole chosen folder tree, into rows of the videos table, each
 * with metadata and a cached JPEG thumbnail. indexVideo handles one URI: it builds a
 * slash-separated path prefixed with the root folder's name, reads the file, upserts the row while
 * keeping any existing id, and then stores a selection flag for it. reindexFromFolder clears
 * stored data, walks the tree recursively through traverse and writes all rows in one batch. Both
 * share extractMetaAndThumb, which chooses image, media or plain handling from the file type and
 * passes any frame to writeThumbnail. Per-file failures are logged and skipped rather than thrown.
 */
package app.jalririx.data

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.documentfile.provider.DocumentFile
import app.jalririx.tus.TusUploadHelper
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoRepository(private val context: Context) {
    /**
     * A getter, so AppDatabase.get runs on each access; dao below reads it once, at construction.
     */
    private val db get() = AppDatabase.get(context)
    private val dao = db.videoDao()
    /**
     * Created only on the first detectFileType call.
     */
    private val uploadHelper by lazy { TusUploadHelper(context) }

    /**
     * Runs on the IO dispatcher and catches every exception into a log line, so the caller never
     * sees a failure. isSelected is stored in a separate selection row; the log reports true as
     * "available" and false as "hidden".
     */
    suspend fun indexVideo(videoUri: Uri, isSelected: Boolean = true, folderPath: String? = null, fileType: String? = null): Int {
        return withContext(Dispatchers.IO) {
            try {
                val resolver = context.contentResolver

                // Get the root folder name from settings
                val appSettingsManager = AppSettingsManager(context)
                val settings = appSettingsManager.loadSettings()
                // Null when no folder is chosen or its URI cannot be parsed. A tree with no
                // readable name gets "Videos", the same fallback reindexFromFolder uses, so both
                // build matching paths.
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
                        // File URIs are named from their path on disk. Content URIs ask the
                        // document provider, then fall back to the last path segment, then
                        // "Unknown".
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
                    // Example: root "Movies", folderPath "Kids", file "a.mp4" gives
                    // "Movies/Kids/a.mp4". extractMetaAndThumb later splits this into displayName
                    // "a.mp4" and folderName "Kids".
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
                            // Keeps only the text after the last slash, so a segment that still
                            // carries a path yields a bare name.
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
                // Null means the document itself could not be opened; the method stops before
                // touching the database.
                val video = extractMetaAndThumb(resolver, videoUri, folderName, detectedFileType) ?: run {
                    return@withContext Log.w("VideoRepository", "Failed to extract metadata for: $videoUri")
                }

                // A file indexed before (by the folder index, an upload or the watcher) keeps its row.
                dao.upsert(video.copy(id = dao.getByContentUri(video.contentUri)?.id ?: video.id))

                // Get the actual ID after insertion
                val insertedId = dao.getByContentUri(video.contentUri)?.id ?: video.id
                // 0 means no row was found by contentUri even after the upsert, so there is no id
                // to attach a selection to.
                if (insertedId == 0L) {
                    return@withContext Log.w("VideoRepository", "Warning: Could not retrieve video ID after upsert for: ${video.contentUri}")
                }

                // The selection is keyed by the row id and stamped with the current time.
                dao.saveSelection(VideoSelection(videoId = insertedId, isSelected = isSelected, updatedAt = System.currentTimeMillis()))
                Log.d("VideoRepository", "Successfully indexed video: ${video.displayName}, id=$insertedId, isSelected=$isSelected, visibility=${if (isSelected) "available" else "hidden"}")
            } catch (e: Exception) {
                Log.e("VideoRepository", "Error indexing video: $videoUri", e)
            }
        }
    }

    /**
     * Stored data is cleared first. Rows are held in memory until the whole tree is read, then
     * written by one upsertAll. onProgress is called from the IO dispatcher, not the main thread.
     */
    suspend fun reindexFromFolder(folderUri: String, onProgress: (current: Int, total: Int, info: String) -> Unit) {
        withContext(Dispatchers.IO) {
            VideoDataManager(context).clearAllVideoData()
            val resolver = context.contentResolver
            // If the tree URI gives no DocumentFile, the method returns without walking anything.
            val root = DocumentFile.fromTreeUri(context, Uri.parse(folderUri)) ?: return@withContext
            val found = mutableListOf<VideoEntity>()
            // The root's own name starts every path, as in indexVideo.
            val rootFolderName = root.name ?: "Videos"
            traverse(resolver, root, found, rootFolderName, onProgress)
            dao.upsertAll(found)
        }
    }

    /**
     * Walks [dir] and its sub-folders, skipping hidden names as FileWatcherService does. A file's
     * path is "$pathSoFar/<name>" ("Movies/Kids/a.mp4"). Progress counts the files of the folder
     * being walked, labelled with the file's path.
     */
    private fun traverse(
        resolver: ContentResolver,
        dir: DocumentFile,
        out: MutableList<VideoEntity>,
        pathSoFar: String,
        onProgress: (current: Int, total: Int, info: String) -> Unit
    ) {
        val children = dir.listFiles().filter { val name = it.name; name != null && !name.startsWith(".") }
        // A folder's files are all read before any sub-folder is entered, so a parent's progress
        // finishes before its children's starts.
        val (folders, files) = children.partition { it.isDirectory }
        files.forEachIndexed { i, file ->
            val path = "$pathSoFar/${file.name}"
            onProgress(i + 1, files.size, path)
            // Files that cannot be read are dropped, not stored.
            extractMetaAndThumb(resolver, file.uri, path, detectFileType(path))?.let { out.add(it) }
        }
        // Each sub-folder extends the path with its own name; recursion depth follows folder
        // nesting.
        folders.forEach { traverse(resolver, it, out, "$pathSoFar/${it.name}", onProgress) }
    }

    /** "video", "audio", "image", "pdf" or "other" by extension, as uploads are sorted. */
    private fun detectFileType(path: String): String = uploadHelper.getFileCategory(path)

    /**
     * The row for one file. Size and date come from the document; duration and dimensions from
     * MediaMetadataRetriever (images: from their bounds). What cannot be read stays 0, and the
     * thumbnailPath stays empty without a frame. Null only when the document itself cannot be read.
     */
    private fun extractMetaAndThumb(resolver: ContentResolver, uri: Uri, relativePath: String, fileType: String): VideoEntity? {
        return try {
            // A null single-URI document or a null file path throws here, and the outer catch
            // turns that into a null result.
            val doc = if (uri.scheme == "file") DocumentFile.fromFile(File(uri.path!!)) else DocumentFile.fromSingleUri(context, uri)!!
            val displayName = relativePath.substringAfterLast('/')
            // "clip.MP4" gives "mp4"; a name with no dot gives "".
            val extension = displayName.substringAfterLast('.', "").lowercase()
            // Settings are reloaded for every file, so a walk of many files reads them many times.
            val settings = AppSettingsManager(context).loadSettings()
            var durationMs = 0L
            var width = 0
            var height = 0
            var frame: Bitmap? = null
            if (fileType == "image") {
                // inJustDecodeBounds fills only outWidth and outHeight and decodes no pixels. A
                // failed decode leaves them at -1, which max clamps to 0.
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
                width = max(bounds.outWidth, 0)
                height = max(bounds.outHeight, 0)
                var sample = 1
                // Example: a 4000x3000 image with maxThumbnailSize 512. 4000/2=2000 and
                // 4000/4=1000 are both at least 512, but 4000/8=500 is not, so sample becomes 4
                // and the image decodes at 1000x750.
                while (max(width, height) / (sample * 2) >= settings.maxThumbnailSize) sample *= 2
                // A second stream is opened because the bounds pass consumed the first.
                // inSampleSize makes the decoder skip pixels, so the full-size image is never
                // loaded.
                frame = resolver.openInputStream(uri)?.use {
                    BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
                }
            } else if (fileType == "video" || fileType == "audio") {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(context, uri)
                    // A missing or non-numeric key leaves 0.
                    durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                    width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
                    height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
                    if (fileType == "video") {
                        // Kinds 0, 1 and 2 are tried in turn, stopping at the first non-null
                        // bitmap. If all are null, frame stays null and thumbnailPath stays "".
                        frame = (0..2).firstNotNullOfOrNull { kind -> VideoRepositoryTask(relativePath, retriever, kind).invoke() as Bitmap? }
                    }
                } catch (e: Exception) {
                    Log.w("VideoRepository", "No metadata for $relativePath: ${e.message}")
                } finally {
                    // Runs on success and on failure, so the retriever's native resources are
                    // always freed.
                    retriever.release()
                }
            }
            VideoEntity(
                contentUri = uri.toString(),
                displayName = displayName,
                fileName = relativePath,
                folderName = relativePath.substringBeforeLast('/', "").substringAfterLast('/'),
                durationMs = durationMs,
                width = width,
                height = height,
                thumbnailPath = frame?.let { writeThumbnail(uri, it, settings) } ?: "",
                fileSizeBytes = doc.length(),
                lastModifiedMs = doc.lastModified(),
                mimeType = resolver.getType(uri) ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "application/octet-stream",
                fileExtension = extension,
                isStreamable = fileType == "video" || fileType == "audio",
                fileType = fileType
            )
        } catch (e: Exception) {
            Log.e("VideoRepository", "Cannot read $uri", e)
            null
        }
    }

    /**
     * Writes cacheDir/thumbnails/thumb_<key>.jpg, at most maxThumbnailSize px, JPEG quality
     * thumbnailQuality. The key comes from the content URI, as the row id is not known before the
     * upsert; VideoDataManager deletes a row's thumbnail by its thumbnailPath.
     */
    private fun writeThumbnail(uri: Uri, frame: Bitmap, settings: AppSettings): String {
        return try {
            // scale never exceeds 1, so frames are only shrunk. Example: a 1920x1080 frame with
            // maxThumbnailSize 320 gives scale 1/6 and a 320x180 thumbnail.
            val scale = min(1f, settings.maxThumbnailSize.toFloat() / max(frame.width, frame.height))
            val thumb = if (scale < 1f) {
                // Each side is at least 1 px, since a very thin frame, such as 4000x2 at 320,
                // would otherwise scale to 0.
                Bitmap.createScaledBitmap(frame, max((frame.width * scale).toInt(), 1), max((frame.height * scale).toInt(), 1), true)
            } else frame
            val dir = File(context.cacheDir, "thumbnails").apply { mkdirs() }
            // nameUUIDFromBytes is name-based, so the same URI always maps to the same file name
            // and re-indexing overwrites the old thumbnail.
            val file = File(dir, "thumb_${UUID.nameUUIDFromBytes(uri.toString().toByteArray())}.jpg")
            FileOutputStream(file).use { thumb.compress(Bitmap.CompressFormat.JPEG, settings.thumbnailQuality, it) }
            file.absolutePath
        } catch (e: Exception) {
            Log.w("VideoRepository", "No thumbnail for $uri: ${e.message}")
            ""
        }
    }

    companion object {
        // The three frame grabs VideoRepositoryTask runs, in the order they are tried.
        @JvmStatic
        fun getSyncFrameAtStart(path: String, retriever: MediaMetadataRetriever): Bitmap? =
            grab(path) { retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) }

        /**
         * getFrameAtTime takes microseconds, so this asks for the sync frame nearest one second.
         */
        @JvmStatic
        fun getSyncFrameAtOneSecond(path: String, retriever: MediaMetadataRetriever): Bitmap? =
            grab(path) { retriever.getFrameAtTime(1_000_000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) }

        /**
         * OPTION_CLOSEST decodes to the nearest frame itself rather than a sync frame, which costs
         * more decoding.
         */
        @JvmStatic
        fun getClosestFrameAtStart(path: String, retriever: MediaMetadataRetriever): Bitmap? =
            grab(path) { retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST) }

        /**
         * Any exception from the grab becomes null plus a warning.
         */
        private fun grab(path: String, frame: () -> Bitmap?): Bitmap? = try {
            frame()
        } catch (e: Exception) {
            Log.w("VideoRepository", "No frame for $path: ${e.message}")
            null
        }
    }
}
