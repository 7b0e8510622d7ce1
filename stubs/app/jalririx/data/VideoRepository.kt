// TEMPORARY stand-in, branch h-tus only: src/main/java/app/jalririx/data/VideoRepository.kt is not yet in the build
// (it is brought in on another branch) and UploadChunkHandler -> TusIndexAndPinCoroutine call its indexVideo.
// Same class, constructor and indexVideo signature as written there; it indexes nothing.
// Delete this file when the real VideoRepository.kt is compiled.
package app.jalririx.data

import android.content.Context
import android.net.Uri
import android.util.Log

class VideoRepository(private val context: Context) {
    suspend fun indexVideo(videoUri: Uri, isSelected: Boolean, folderPath: String? = null, fileType: String? = null): Int =
        Log.w("VideoRepository", "stand-in: not indexed: $videoUri")
}
