package androidx.room

import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager
import app.jalririx.data.AppDatabase
import app.jalririx.data.VideoEntity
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
