package androidx.room

import android.util.Log
import androidx.compose.runtime.MutableState
import app.jalririx.admin.AdminConfig
import app.jalririx.admin.approveAdminRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import qrsend.QrSender
import qrsend.SendError
import qrsend.SendSuccess
import ui.AdminUIManager

// The admin popup's approval (AdminUIManager.handleAdminApproval) and the QR sharing screen's
// send, split from OnboardingLambdas.kt.

suspend fun approveFromScan(
    expectedRequestId: String,
    qrData: String,
    onResult: (Boolean, String) -> Unit,
    manager: AdminUIManager,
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
        val store = manager.repository
        // The approval runs on the IO dispatcher, off the caller's thread.
        val approved = withContext(Dispatchers.IO) { store.approveAdminRequest(requestId) }
        if (approved) {
            onResult(true, "QR code scanned. Request approved. Waiting for signature verification.")
            manager.notifier.notifier.cancel(null, AdminConfig.ADMIN_NOTIFICATION_ID)
        } else {
            Log.w("AdminUIManager", "Failed to approve request: $requestId")
            onResult(false, "Failed to process QR code. Request may be expired or not found.")
        }
    } catch (e: Exception) {
        Log.e("AdminUIManager", "Error processing QR data", e)
        onResult(false, "Error processing QR data: " + e.message)
    }
}

suspend fun sendUrl(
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
