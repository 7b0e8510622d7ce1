package app.jalririx.data

import android.content.Context
import android.util.Log

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Utility class for managing video data clearing operations
 */
class VideoDataManager(private val context: Context) {
    
    /**
     * Clear all video-related data from the app database
     */
    suspend fun clearAllVideoData() {
        withContext(Dispatchers.IO) {
            // Failures are logged and swallowed, so the caller cannot tell a partial clear from a
            // complete one.
            try {
                val db = AppDatabase.get(context)
                // Videos are read before deleteAll because each row holds its thumbnail's path.
                // Once the rows are gone, their thumbnails can no longer be located this way.
                val videoDao = db.videoDao()
                
                // Get all videos first to clean up thumbnails
                val allVideos = videoDao.getAll()
                
                // Delete thumbnail files
                allVideos.forEach { video ->
                    deleteThumbnail(video)
                }
                
                // Clear all video data from database
                videoDao.deleteAll()
                
                Log.d("VideoDataManager", "All video data cleared successfully")
                
            } catch (e: Exception) {
                Log.e("VideoDataManager", "Error clearing video data", e)
            }
        }
    }
    
    /**
     * Clear only thumbnail cache
     */
    suspend fun clearThumbnails() {
        withContext(Dispatchers.IO) {
            try {
                // Removes only files prefixed "thumb_". Other files and the directory itself stay.
                val thumbnailsDir = java.io.File(context.cacheDir, "thumbnails")
                if (thumbnailsDir.exists()) {
                    // listFiles() returns null if the path is not a directory or cannot be read;
                    // nothing is deleted then.
                    thumbnailsDir.listFiles()?.forEach { file: java.io.File ->
                        if (file.name.startsWith("thumb_")) {
                            file.delete()
                        }
                    }
                }
                
            } catch (e: Exception) {
                Log.e("VideoDataManager", "Error clearing thumbnails", e)
            }
        }
    }
    
    /**
     * Get count of video files in database
     */
    suspend fun getVideoCount(): Int {
        return withContext(Dispatchers.IO) {
            try {
                val db = AppDatabase.get(context)
                val videoDao = db.videoDao()
                videoDao.getAll().size
            } catch (e: Exception) {
                Log.e("VideoDataManager", "Error getting video count", e)
                // Returns 0 on failure, so an error looks the same as an empty table.
                0
            }
        }
    }
    
    /**
     * Get count of thumbnail files
     */
    suspend fun getThumbnailCount(): Int {
        return withContext(Dispatchers.IO) {
            try {
                val thumbnailsDir = java.io.File(context.cacheDir, "thumbnails")
                if (thumbnailsDir.exists()) {
                    thumbnailsDir.listFiles()?.count { file -> 
                        file.name.startsWith("thumb_")
                    } ?: 0
                } else {
                    0
                }
            } catch (e: Exception) {
                Log.e("VideoDataManager", "Error getting thumbnail count", e)
                0
            }
        }
    }
    
    /**
     * Delete a specific thumbnail file
     */
    private fun deleteThumbnail(video: VideoEntity) {
        try {
            // VideoRepository writes cacheDir/thumbnails/thumb_<key>.jpg, the same prefix
            // clearThumbnails matches; an empty path names no file.
            val thumbnailFile = java.io.File(video.thumbnailPath)
            if (thumbnailFile.exists()) {
                // The delete result is not checked, so a file that cannot be removed stays without
                // any log entry.
                thumbnailFile.delete()
            }
        } catch (e: Exception) {
            Log.e("VideoDataManager", "Error deleting thumbnail for video ${video.id}", e)
        }
    }
}
