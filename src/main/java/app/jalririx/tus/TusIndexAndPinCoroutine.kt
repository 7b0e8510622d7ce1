/*
 * Holds two separate async actions for the upload flow. An instance, built from the upload's
 * details, is invoked to index the uploaded file through `VideoRepository` without ever failing
 * the upload. The companion's `setPin` stores an app PIN and then updates Compose UI state; it
 * needs no instance.
 */
package app.jalririx.tus

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager
import app.jalririx.data.TusUploadSession
import app.jalririx.data.VideoRepository

class TusIndexAndPinCoroutine(
    private val server: TusUploadHelper,
    private val fileUri: Uri,
    private val isVisible: Boolean,
    private val folderPath: String?,
    private val fileCategory: String,
    private val uploadId: String,
    private val session: TusUploadSession
) {

    /**
     * Forwards the constructor properties by position, so `isVisible` arrives as `isHide` and
     * `fileCategory` arrives as `fileName`.
     */
    suspend operator fun invoke() = indexVideo(server, fileUri, isVisible, folderPath, fileCategory, uploadId, session)

    // The PIN-set block (ui/auth/PinSubmitHandler) needs no upload, so it is called on the class
    companion object {
        suspend fun setPin(
            authManager: AuthManager,
            pin: String,
            hide: Boolean,
            copying: MutableState<Boolean>,
            isHide: MutableState<Boolean>,
            loading: MutableState<Boolean>,
            title: MutableState<Pair<String, Boolean>?>
        ) {
            // The UI states change only after `setAppPin` returns. If it throws, the exception
            // propagates and none of the four states is touched.
            authManager.setAppPin(pin, hide)
            copying.value = true
            isHide.value = hide
            loading.value = false
            title.value = "✓ APP PIN set successfully" to false
        }
    }

    suspend fun indexVideo(
        server: TusUploadHelper,
        fileUri: Uri,
        isHide: Boolean,
        sanitizedPath: String?,
        fileName: String,
        uploadId: String,
        session: TusUploadSession
    ) {
        try {
            // A fresh repository is built from `server.context` on every call; nothing is cached
            // between uploads.
            val videoRepository = VideoRepository(server.context)
            videoRepository.indexVideo(fileUri, isHide, sanitizedPath, fileName)
        } catch (e: Exception) {
            // Any exception is logged with the upload id and the session's file name, then
            // swallowed, so the caller always continues normally.
            Log.e(
                "TusServer",
                "TUS upload: Error triggering file indexing: uploadId=$uploadId, fileName=${session.fileName}, folderPath='$sanitizedPath'",
                e
            )
            // Indexing failures don't fail the upload
        }
    }
}
