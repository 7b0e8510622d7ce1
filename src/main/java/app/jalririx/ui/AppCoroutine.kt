/*
 * Supplies suspend blocks to hand to a coroutine builder such as launch. Each factory captures its
 * arguments and returns a lambda that does the work only when the coroutine runs. The blocks reach
 * into the activity's admin state, a QR sharing HTTP endpoint, a PDF renderer and Compose state
 * holders. Three of them catch exceptions themselves and turn them into a log entry, a failure
 * callback or a failed Result. The other three let exceptions reach the launching coroutine.
 */
package app.jalririx.ui

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.util.Log
import androidx.compose.runtime.MutableState
import app.jalririx.MainActivity
import app.jalririx.data.AppSettings
import app.jalririx.data.AppSettingsManager
import app.jalririx.qr.QrSharingApiService
import app.jalririx.qr.SendUrlRequest
import app.jalririx.qr.SendUrlResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

object AppCoroutine {

    fun handleAdminApproval(
        activity: MainActivity,
        qrData: String,
        onResult: (Boolean, String) -> Unit
    ): suspend CoroutineScope.() -> Unit = {
        try {
            val manager = activity.adminUIManager
            // The request id is read when the block runs, not when the factory is called.
            val requestId = activity.requestId.value
            manager.handleAdminApproval(
                requestId,
                qrData,
                AdminApprovalCallback.onAdminDecisionCallback(onResult, activity)
            )
        } catch (e: Exception) {
            Log.e("MainActivity", "Error handling admin approval", e)
            // This path calls onResult directly instead of going through the wrapper, so the
            // request and login ids are not cleared here.
            onResult(false, "Error handling admin approval: " + e.message)
        }
    }

    fun showAdminPopup(
        activity: MainActivity,
        requestId: String,
        loginId: String
    ): suspend CoroutineScope.() -> Int = {
        activity.updateRequestId(requestId)
        activity.updateLoginId(loginId)
        activity.showAdminPopup.value = true
        Log.d("MainActivity", "Showing admin popup with login ID: $loginId")
    }

    fun sendUrl(
        sessionId: String,
        url: String,
        service: QrSharingApiService
    ): suspend CoroutineScope.() -> Result<SendUrlResponse> = {
        try {
            val request = SendUrlRequest(sessionId, url)
            val json = service.moshi.adapter(SendUrlRequest::class.java).toJson(request)
            val httpRequest = Request.Builder()
                .url(service.baseUrl + "/api/websocket/send-url")
                .post(json.toRequestBody("application/json".toMediaType()))
                .build()
            // execute() blocks whichever thread the launching dispatcher provides. use closes the
            // response even when reading or parsing throws.
            service.client.newCall(httpRequest).execute().use { response ->
                val code = response.code
                val body = response.body?.string() ?: ""
                if (response.isSuccessful) {
                    val parsed = service.moshi.adapter(SendUrlResponse::class.java).fromJson(body)
                    // Moshi returns null only for a JSON null literal; malformed JSON throws
                    // instead and is caught below.
                    if (parsed != null) {
                        Result.success(parsed)
                    } else {
                        Result.failure(Exception("Failed to parse response"))
                    }
                } else {
                    // For example, a 404 with the body Not found yields the message HTTP 404: Not
                    // found.
                    Result.failure(Exception("HTTP $code: $body"))
                }
            }
        } catch (e: IOException) {
            // This catch comes before the general Exception catch, so connection and read failures
            // get their own log message.
            Log.e("QrSharingApiService", "Network error", e)
            Result.failure(e)
        } catch (e: Exception) {
            Log.e("QrSharingApiService", "Unexpected error", e)
            Result.failure(e)
        }
    }

    fun renderPage(
        renderer: PdfRenderer,
        bitmapState: MutableState<Bitmap?>,
        pageIndex: MutableState<Int>
    ): suspend CoroutineScope.() -> Unit = {
        try {
            // The previous bitmap stays shown until the next one is ready, then its memory is freed.
            val previous = bitmapState.value
            // openPage throws if the index is out of range or if another page is still open. The
            // outer catch only logs this, so the old bitmap stays shown.
            val page = renderer.openPage(pageIndex.value)
            try {
                // Rendered at twice the page size on a white background
                val bitmap = Bitmap.createBitmap(page.width * 2, page.height * 2, Bitmap.Config.ARGB_8888)
                // -1 is the ARGB int 0xFFFFFFFF. render does not fill the background itself.
                bitmap.eraseColor(-1)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                bitmapState.value = bitmap
                // If an earlier step throws, this line is skipped and the previous bitmap is
                // neither replaced nor recycled.
                previous?.recycle()
            } finally {
                // A page must be closed before the same renderer can open another one, so close
                // runs even when rendering fails.
                page.close()
            }
        } catch (e: Exception) {
            Log.e("PdfViewerScreen", "Error rendering page " + pageIndex.value, e)
        }
    }

    /**
     * Hides the dialog and then calls onDismiss followed by onComplete. Nothing catches an
     * exception from either callback.
     */
    fun closeDialog(
        onDismiss: () -> Unit,
        onComplete: () -> Unit,
        showDialog: MutableState<Boolean>
    ): suspend CoroutineScope.() -> Unit = {
        showDialog.value = false
        onDismiss()
        onComplete()
    }

    /**
     * The block returns as soon as the child job is launched. Loading runs in the given scope on
     * the IO dispatcher, not in the coroutine running this block.
     */
    fun loadSettings(
        scope: CoroutineScope,
        settingsManager: AppSettingsManager,
        settingsState: MutableState<AppSettings>
    ): suspend CoroutineScope.() -> Unit = {
        scope.launch(Dispatchers.IO) {
            // The state is written from an IO thread.
            settingsState.value = settingsManager.loadSettings()
        }
    }
}
