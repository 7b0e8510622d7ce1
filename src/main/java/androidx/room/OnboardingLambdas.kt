package androidx.room

import app.jalririx.admin.AdminManager
import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager
import app.jalririx.data.AppDatabase
import app.jalririx.data.VideoEntity
import app.jalririx.admin.ApproveAdminRequest
import ui.ipcard.ActionFeedback
import ui.ipcard.IpDisplayInfo
import ui.ipcard.ScopeLaunchAction
import d0.f1_2
import e6.m_2
import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import qrsend.QrSender
import qrsend.SendError
import qrsend.SendSuccess
import app.core.s0_2

class d_2

suspend fun <R> d_2.observeTables(
    scope: CoroutineScope,
    database: w_2,
    collector: FlowCollector<R>,
    tableNames: Array<String>,
    callable: Callable<R>,
) {
    // Conflated, so a burst of table changes collapses into one pending rerun instead of queuing a
    // query per change.
    val observerChannel = Channel<Unit>(Channel.CONFLATED)
    val observer = m_2(tableNames, observerChannel)
    // Queue one signal so the query runs once before any table changes.
    observerChannel.trySend(Unit)
    val queryContext = scope.coroutineContext[c0_2.c]?.a ?: s0_2.a(database)
    // Unbuffered, so the producer waits until the collector has taken each result before sending
    // the next.
    val resultChannel = Channel<R>()
    @Suppress("UNCHECKED_CAST")
    val producer = c_2(database, observer, observerChannel, callable, resultChannel, null) as suspend CoroutineScope.() -> Unit
    scope.launch(queryContext, block = producer)
    // Suspends until resultChannel is closed, so this function does not return while the
    // observation is live.
    collector.emitAll(resultChannel)
}

suspend fun d_2.runInterceptorChain(
    request: l7.i_2,
    loader: b7.h_2,
    size: m7.g_2,
    listener: b7.c_2,
    bitmap: Bitmap?,
): Any? = f1_2(request, loader.e, 0, request, size, listener, bitmap != null).l(request)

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

suspend fun d_2.submitPin(
    verifyPin: suspend (String) -> Boolean,
    onComplete: () -> Unit,
    pin: MutableState<String>,
    verifying: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    // Needs exactly four characters, and ignores calls while a check is still running, so double
    // submits verify once.
    if (pin.value.length != 4 || verifying.value) return
    verifying.value = true
    if (verifyPin(pin.value)) {
        onComplete()
    } else {
        error.value = "Incorrect PIN"
        // A wrong PIN clears the input so the next attempt starts empty.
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
    // The reason is taken before removal and handed to the feedback action.
    val reason = ip.reason ?: "Manually blocked"
    authManager.removeFromBlacklist(ip.address)
    // Keyed by address, so newer feedback for the same IP replaces the old entry; a new map is
    // assigned so observers see the change.
    feedback.value = feedback.value + (ip.address to ActionFeedback("IP unblocked", ScopeLaunchAction(scope, authManager, ip, reason, feedback)))
}

suspend fun d_2.loadSelections(
    database: AppDatabase,
    videos: MutableState<List<VideoEntity>>,
    selectedVideoIds: MutableState<Set<Long>>,
    loading: MutableState<Boolean>,
) {
    val all = database.videoDao().getAll()
    all.size
    val selected = database.videoDao().getSelectedVideoIds(true)
    selected.size
    var selectedIds = selected.map { it.videoId }.toSet()
    // Without a stored selection, every video counts as selected.
    if (selectedIds.isEmpty()) {
        all.size
        selectedIds = all.map { it.id }.toSet()
    } else {
        selectedIds.size
    }
    videos.value = all
    selectedVideoIds.value = selectedIds
    loading.value = false
    selectedVideoIds.value.size
}
