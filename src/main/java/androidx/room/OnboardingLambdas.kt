/*
 * Runs suspend bodies for Compose screens: checking a PIN, unblocking an IP, loading video
 * selections, approving an admin request from a scanned QR code and sending a URL. Each function
 * writes its outcome into the MutableState holders or callbacks it is given, so the calling UI
 * updates from those values rather than from a return value. Within d_2, invoke routes only kind
 * 5; the extension functions and the top-level functions are called directly.
 */
package androidx.room

import android.util.Log
import androidx.compose.runtime.MutableState
import app.jalririx.admin.AdminConfig
import app.jalririx.admin.approveAdminRequest
import app.jalririx.auth.AuthManager
import app.jalririx.data.AppDatabase
import app.jalririx.data.VideoEntity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import qrsend.QrSender
import qrsend.SendError
import qrsend.SendSuccess
import ui.AdminUIManager
import ui.ipcard.ActionFeedback
import ui.ipcard.IpDisplayInfo
import ui.ipcard.ScopeLaunchAction

/**
 * Several suspend bodies share this class; kind picks the body. Kind 5 is the IP card's unblock
 * (EntryCallback mode 2). approveFromScan and sendUrl are below.
 */
@Suppress("UNCHECKED_CAST")
class d_2(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // The untyped constructor arguments are cast here, so wrong types fail with
            // ClassCastException; any other kind throws IllegalArgumentException.
            5 -> unblockIp(arg0 as IpDisplayInfo, arg1 as AuthManager, arg2 as MutableState<Map<String, ActionFeedback>>, arg3 as CoroutineScope)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}

suspend fun d_2.submitPin(
    verifyPin: suspend (String) -> Boolean,
    onComplete: () -> Unit,
    pin: MutableState<String>,
    verifying: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    // Ignores the submit unless exactly four characters are entered and no check is already
    // running, so a repeated tap during verification does nothing.
    if (pin.value.length != 4 || verifying.value) return
    verifying.value = true
    if (verifyPin(pin.value)) {
        onComplete()
    } else {
        error.value = "Incorrect PIN"
        // On a wrong PIN the input is cleared, so the user must enter all four digits again.
        pin.value = ""
    }
    verifying.value = false
}

suspend fun d_2.unblockIp(
    ip: IpDisplayInfo,
    authManager: AuthManager,
    feedback: MutableState<Map<String, ActionFeedback>>,
    scope: CoroutineScope,
) {
    // The reason falls back to "Manually blocked" and is passed to the ScopeLaunchAction together
    // with the scope and the feedback state.
    val reason = ip.blockReason ?: "Manually blocked"
    authManager.removeFromBlacklist(ip.ip)
    // Map plus builds a new map that adds or replaces the entry keyed by this IP, so the state
    // receives a new value.
    feedback.value = feedback.value + (ip.ip to ActionFeedback("IP unblocked", ScopeLaunchAction(scope, authManager, ip, reason, feedback)))
}

suspend fun d_2.loadSelections(
    database: AppDatabase,
    videos: MutableState<List<VideoEntity>>,
    selectedVideoIds: MutableState<Set<Long>>,
    loading: MutableState<Boolean>,
) {
    val all = database.videoDao().getAll()
    val selected = database.videoDao().getSelectedVideoIds(true)
    var selectedIds = selected.map { it.videoId }.toSet()
    // Without a stored selection, every video counts as selected.
    if (selectedIds.isEmpty()) {
        // For example, with no stored selection and videos with ids 1, 2 and 3, the selection
        // becomes {1, 2, 3}.
        selectedIds = all.map { it.id }.toSet()
    }
    videos.value = all
    selectedVideoIds.value = selectedIds
    // Loading is cleared only after both the videos and the selection have been set.
    loading.value = false
}

// The admin popup's approval (AdminUIManager.handleAdminApproval) and the QR sharing screen's
// send.

suspend fun approveFromScan(
    expectedRequestId: String,
    qrData: String,
    onResult: (Boolean, String) -> Unit,
    manager: AdminUIManager,
) {
    var requestId = expectedRequestId
    try {
        val scannedId = try {
            // getString throws JSONException both for non-JSON text and for JSON without
            // request_id, so either case falls back to the trimmed raw text.
            JSONObject(qrData).getString("request_id")
        } catch (e: JSONException) {
            qrData.trim()
        }
        // An empty expected id accepts whatever id was scanned; otherwise the scanned id must
        // match exactly.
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
        val approved = withContext(Dispatchers.IO) { store.approveAdminRequest(requestId) }
        if (approved) {
            onResult(true, "QR code scanned. Request approved. Waiting for signature verification.")
            // The admin notification is cancelled only after the request has been approved.
            manager.notifier.notifier.cancel(null, AdminConfig.ADMIN_NOTIFICATION_ID)
        } else {
            Log.w("AdminUIManager", "Failed to approve request: $requestId")
            onResult(false, "Failed to process QR code. Request may be expired or not found.")
        }
    } catch (e: Exception) {
        Log.e("AdminUIManager", "Error processing QR data", e)
        // Any other exception, including one from the approval on the IO dispatcher, is reported
        // through onResult with its message.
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
    // Both a response with success false and a failed call end in SendError, and errorMessage is
    // set in both cases.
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
