package androidx.room

import app.jalririx.admin.AdminManager
import android.util.Log
import androidx.compose.runtime.MutableState
import app.jalririx.admin.ApproveAdminRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import qrsend.QrSender
import qrsend.SendError
import qrsend.SendSuccess

// Split from OnboardingLambdas.kt, unchanged: these two bodies wait for their own jobs (the admin
// approval popup's AdminUIManager joins, the QR sharing sender qrsend.*), so this piece stays out
// of the build until then.

suspend fun d_2.approveFromScan(
    expectedRequestId: String,
    qrData: String,
    onResult: (Boolean, String) -> Unit,
    manager: AdminManager,
) {
    var requestId = expectedRequestId
    try {
        val scannedId = try {
            // A payload that is not JSON, or JSON without "request_id", throws JSONException and
            // falls back to the trimmed raw text.
            JSONObject(qrData).getString("request_id")
        } catch (e: JSONException) {
            qrData.trim()
        }
        // An empty expected id accepts whatever id was scanned; otherwise the two must match
        // exactly.
        if (requestId.length > 0) {
            if (scannedId != requestId) {
                Log.w("AdminUIManager", "Request ID mismatch: expected $requestId, got $scannedId")
                onResult(false, "Request ID mismatch")
                return
            }
        } else {
            requestId = scannedId
        }
        val store = manager.requestStore
        @Suppress("UNCHECKED_CAST")
        val approve = ApproveAdminRequest(requestId, store, null) as suspend CoroutineScope.() -> Boolean
        // The approval runs on the IO dispatcher, off the caller's thread.
        val approved = withContext(Dispatchers.IO, approve)
        if (approved) {
            onResult(true, "QR code scanned. Request approved. Waiting for signature verification.")
            manager.notifier.helper.manager.cancel(null, 1001)
        } else {
            Log.w("AdminUIManager", "Failed to approve request: $requestId")
            onResult(false, "Failed to process QR code. Request may be expired or not found.")
        }
    } catch (e: Exception) {
        Log.e("AdminUIManager", "Error processing QR data", e)
        onResult(false, "Error processing QR data: " + e.message)
    }
}

suspend fun d_2.sendUrl(
    sender: QrSender,
    url: String,
    target: String,
    sendState: MutableState<Any>,
    errorMessage: MutableState<String?>,
) {
    sender.sendUrl(url, target).fold(
        onSuccess = { response ->
            if (response.success) {
                sendState.value = SendSuccess
            } else {
                errorMessage.value = response.message
                sendState.value = SendError(response.message)
            }
        },
        onFailure = { e ->
            errorMessage.value = e.message ?: "Unknown error occurred"
            sendState.value = SendError(errorMessage.value!!)
        },
    )
}
