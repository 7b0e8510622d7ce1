/*
 * Polls a storage-access-framework folder tree every 30 seconds for files whose URIs are not yet
 * in the video database, and indexes them through VideoRepository. onStartCommand reads a
 * "folder_uri" extra and calls startWatching, which loads the known content URIs from the DAO into
 * an in-memory set and launches a polling loop. Each check walks the tree recursively, collects
 * unseen non-hidden files, indexes each one and shows a toast on the main thread naming those that
 * succeeded. Every fifth check reloads the set from the database. A new start cancels the running
 * loop, and onDestroy cancels the loop and the whole scope.
 */
package app.jalririx.service

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import androidx.documentfile.provider.DocumentFile
import app.jalririx.data.AppDatabase
import app.jalririx.data.VideoRepository
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileWatcherService : Service() {

    /**
     * The IO dispatcher suits the database and document-provider calls, and SupervisorJob keeps a
     * failure in one child from cancelling sibling coroutines such as the watch loop.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var watchJob: Job? = null
    private var watchedFolderUri: Uri? = null
    /**
     * This is a concurrent set because the seeding coroutine, the loop and the refresh write it on
     * IO threads while findNewFiles reads it; it holds URIs as strings so they can be compared
     * with stored contentUri values.
     */
    private val indexedVideos: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * This counts checks since the last startWatching and decides when the known set is reloaded
     * from the database.
     */
    private var checkCount = 0

    companion object {
        private const val TAG = "FileWatcherService"
        private const val CHECK_INTERVAL = 30L // seconds
        private const val REFRESH_INDEX_INTERVAL = 5 // refresh every 5 checks
        private const val MAX_TOAST_NAMES = 3
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopWatching()
        serviceScope.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If the intent is null or has no "folder_uri" extra, no watch is started and any loop
        // that is already running keeps going.
        val folderUriString = intent?.getStringExtra("folder_uri")
        val folderUri = folderUriString?.let { Uri.parse(it) }
        if (folderUri != null) {
            startWatching(folderUri)
        } 
        
        // START_STICKY asks the system to recreate the service after it is killed, but that
        // restart may deliver a null intent.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun startWatching(folderUri: Uri) {
        stopWatching() // Stop any existing watch job
        
        watchedFolderUri = folderUri
        // Resetting the counter here means the first reload from the database happens on the fifth
        // check after each start.
        checkCount = 0

        // Initialize indexedVideos with existing files
        serviceScope.launch {
            try {
                val videoDao = AppDatabase.get(this@FileWatcherService).videoDao()
                val existingVideos = videoDao.getAll()
                
                indexedVideos.clear()
                existingVideos.forEach { video ->
                    indexedVideos.add(video.contentUri)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "[startWatching] Error loading existing files from database", e)
            }
        }

        // Start new watch coroutine
        watchJob = serviceScope.launch {
            // The first scan waits one full interval, so it runs 30 seconds after start, while the
            // seeding coroutine runs alongside.
            delay(TimeUnit.SECONDS.toMillis(CHECK_INTERVAL))
            
            while (isActive) {
                try {
                    checkCount++
                    
                    if (checkCount % REFRESH_INDEX_INTERVAL == 0) {
                        refreshIndexedVideosSet()
                    }
                    
                    checkForNewFiles(folderUri)
                    delay(TimeUnit.SECONDS.toMillis(CHECK_INTERVAL))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.e(TAG, "[checkForNewFiles] Error during check #$checkCount", e)
                    // After an error the loop still waits a full interval before the next check,
                    // so repeated failures do not spin.
                    delay(TimeUnit.SECONDS.toMillis(CHECK_INTERVAL))
                }
            }
        }
    }

    private suspend fun checkForNewFiles(folderUri: Uri) {
        try {
            val docFile = DocumentFile.fromTreeUri(this, folderUri)
            val newFileUris = mutableListOf<Pair<Uri, String>>()
            findNewFiles(docFile!!, newFileUris)
            if (newFileUris.isEmpty()) {
                Log.d(TAG, "[checkForNewFiles] No new files found in folder")
                return
            }
            val repository = VideoRepository(this)
            val successfulIndexes = mutableListOf<String>()
            val failedIndexes = mutableListOf<String>()

            // Each file is indexed separately, and a failure is only logged. Its URI is added to
            // the set only on success, so a file that fails is offered again on the next check.
            for (filePair in newFileUris) {
                try {
                    repository.indexVideo(filePair.first)
                    indexedVideos.add(filePair.first.toString())
                    successfulIndexes.add(filePair.second)
                } catch (e: Exception) {
                    failedIndexes.add(filePair.second)
                    Log.e(TAG, "[checkForNewFiles] Failed to index file: ${filePair.second}", e)
                }
            }
            if (successfulIndexes.isNotEmpty()) {
                
                // A Toast must be shown from the main thread, so the call switches away from the
                // IO dispatcher.
                withContext(Dispatchers.Main) {
                    showNewVideosToast(successfulIndexes)
                }
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "[checkForNewFiles] Error checking for new files", e)
        }
    }

    /**
     * This does a depth-first walk that appends to the caller's list. An exception in a directory
     * is logged, and that directory's remaining entries are skipped, while entries already
     * collected stay in the list.
     */
    private fun findNewFiles(directory: DocumentFile, fileUris: MutableList<Pair<Uri, String>>) {
        try {
            val files = directory.listFiles()
            
            for (file in files) {
                val fileName = file.name
                
                // Skip hidden files and directories
                if (fileName != null && fileName.startsWith(".")) {
                    continue
                }
                
                if (file.isDirectory) {
                    findNewFiles(file, fileUris)
                } else if (file.isFile && isIndexableFile(fileName)) {
                    val uri = file.uri
                    val uriString = uri.toString()
                    
                    // Files are matched by the string form of their document URI, which must equal
                    // the contentUri stored for an indexed video.
                    if (!indexedVideos.contains(uriString)) {
                        fileUris.add(Pair(uri, fileName ?: "Unknown"))
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "[findNewFiles] Error scanning directory: ${directory.name}", e)
        }
    }

    // Any named, non-hidden file is indexed, not only video extensions
    private fun isIndexableFile(fileName: String?): Boolean {
        if (fileName == null || fileName.startsWith(".")) return false
        return true
    }

    private fun isVideo(fileName: String?): Boolean {
        val name = fileName?.lowercase() ?: return false
        return name.endsWith(".mp4") || name.endsWith(".mkv") || name.endsWith(".webm") ||
                name.endsWith(".avi") || name.endsWith(".mov") || name.endsWith(".m4v") ||
                name.endsWith(".flv") || name.endsWith(".wmv") || name.endsWith(".mpg") ||
                name.endsWith(".mpeg") || name.endsWith(".3gp") || name.endsWith(".3g2") ||
                name.endsWith(".ogv") || name.endsWith(".ogg")
    }

    /**
     * This reloads the set so it reflects changes made to the database outside this loop, such as
     * rows that were added or deleted.
     */
    private suspend fun refreshIndexedVideosSet() {
        try {
            val videoDao = AppDatabase.get(this).videoDao()
            val existingVideos = videoDao.getAll()
            
            indexedVideos.clear()
            existingVideos.forEach { video ->
                indexedVideos.add(video.contentUri)
            }
        } catch (e: Exception) {
            Log.e(TAG, "[refreshIndexedVideosSet] Error refreshing indexed files set", e)
        }
    }

    private fun stopWatching() {
        watchJob?.cancel()
        watchJob = null
    }


    /**
     * The message lists at most MAX_TOAST_NAMES names. With five names it shows the first three
     * and then "...and 2 more", with two or three it lists them all, and a single name uses the
     * short form.
     */
    fun showNewVideosToast(videoNames: List<String>) {
        val message = when {
            videoNames.size == 1 -> {
                "New video found: ${videoNames[0]}"
            }
            videoNames.size <= MAX_TOAST_NAMES -> {
                val namesList = videoNames.joinToString("\n")
                "Found ${videoNames.size} new videos:\n$namesList"
            }
            else -> {
                val displayedNames = videoNames.take(MAX_TOAST_NAMES).joinToString("\n")
                val remainingCount = videoNames.size - MAX_TOAST_NAMES
                "Found ${videoNames.size} new videos:\n$displayedNames\n...and $remainingCount more"
            }
        }
        
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
