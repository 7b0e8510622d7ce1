package b6

import admin.AdminRequestRepository
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.work.Logger
import app.jalririx.MainActivity
import app.jalririx.auth.AuthManager
import app.jalririx.data.AdminRequest
import app.jalririx.data.RenraRen
import app.jalririx.data.UploadSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import upload.UploadSettingsRepository
import status.Status
import status.StatusDone
import ui.AdminUIManager
import uistate.UiState
import java.util.Objects

/**
 * Suspend actions selected by [kind]. Actions 0, 7, 10, 11 and 12 take their
 * subject from the invocation argument, the others from [first].
 */
@Suppress("UNCHECKED_CAST")
class ActionCoroutine(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?
) : suspend (Any?) -> Any? {

    /**
     * Each branch casts its arguments to fixed types, so a kind paired with the wrong arguments
     * throws ClassCastException.
     */
    override suspend fun invoke(input: Any?): Any? = when (kind) {
        0 -> trackConstraint(input as ProducerScope<Any?>)
        1 -> b7.h_2.a(first as b7.h_2, second as l7.i_2, 1)
        2 -> loadImage(second as c7.t_2)
        3 -> showAdminRequest(first as MainActivity, second as String)
        4 -> handleAdminLogin(first as AdminUIManager, second as String)
        5 -> {
            // Waits three seconds before the callback only when the status is done; otherwise it
            // returns at once.
            if ((second as MutableState<*>).value as Status is StatusDone) {
                delay(3000L)
                (first as () -> Unit)()
            }
            Unit
        }
        6 -> pollWhileActive(first as () -> Unit, second as State<*>)
        7 -> (second as AuthManager).verifyAppPin(input as String)
        8 -> {
            // The keyboard is shown only when a controller is present; null is skipped.
            delay(100)
            (first as FocusRequester).requestFocus()
            (second as SoftwareKeyboardController?)?.show()
            Unit
        }
        9 -> refreshUntilExpired(first as RenraRen, second as MutableState<Long>)
        10 -> {
            (second as vg.e_2).e(input as ProducerScope<Any?>)
            Unit
        }
        11 -> {
            (second as vg.f_2).i(input as FlowCollector<Any?>)
            Unit
        }
        12 -> {
            (second as FlowCollector<Any?>).emit(input)
            Unit
        }
        else -> {
            (first as UploadSettingsRepository).dao.upsertUploadSettings(second as UploadSettings)
            Unit
        }
    }

    private suspend fun trackConstraint(scope: ProducerScope<Any?>) {
        val controller = second as ConstraintController
        val listener = b6.b_2(controller, scope)
        val tracker = controller.mTracker
        // The tracker's lock keeps adding the listener, seeding the cached value and delivering it
        // atomically.
        synchronized(tracker.c) {
            // A listener already registered is not added again and gets no initial value.
            if (tracker.d.add(listener)) {
                // The first listener starts tracking and seeds the current state
                if (tracker.d.size == 1) {
                    tracker.e = tracker.a()
                    Logger.get()
                    c6.g_2.a
                    Objects.toString(tracker.e)
                    tracker.c()
                }
                // Every newly added listener receives the cached value at once, not only the
                // first.
                listener.a(tracker.e)
            }
        }
        // Suspends until the producer scope closes, then runs the af.a_2 callback built with this
        // controller and listener.
        scope.awaitClose(af.a_2(3, controller, listener) as () -> Unit)
    }

    private suspend fun loadImage(painter: c7.t_2): Any {
        val imageLoader = painter.n.value as b7.h_2
        val request = painter.m.value as l7.i_2
        val builder = l7.i_2.a(request)
        builder.d = hb.c_2(painter, 13)
        builder.n = null
        builder.o = null
        builder.p = null
        val defined = request.y
        if (defined.a == null) {
            builder.l = c7.s_2(painter)
            builder.n = null
            builder.o = null
            builder.p = null
        }
        if (defined.b == null) {
            val contentScale = painter.i
            c7.f0_2.b
            // Fit and Inside map to FIT; every other content scale maps to FILL.
            builder.m = if (contentScale == ContentScale.Fit || contentScale == ContentScale.Inside) {
                m7.f_2.FIT
            } else {
                m7.f_2.FILL
            }
        }
        // A request not marked EXACT is set to INEXACT.
        if (defined.c != m7.d_2.EXACT) {
            builder.e = m7.d_2.INEXACT
        }
        val updatedRequest = builder.a()
        val result = coroutineScope(
            a6.k(updatedRequest, imageLoader, null, 2) as suspend CoroutineScope.() -> Any?
        ) as l7.j_2
        // Only the two handled result types are mapped; any other result throws.
        return when (result) {
            is l7.o_2 -> c7.l_2(painter.a(result.a), result)
            is l7.e_2 -> c7.j_2(result.a?.let { painter.a(it) }, result)
            else -> throw b2.k(0)
        }
    }

    private suspend fun showAdminRequest(activity: MainActivity, requestId: String) {
        try {
            val repository = AdminRequestRepository(activity)
            val request: AdminRequest? = withContext(Dispatchers.IO) {
                repository.getAdminRequest(requestId)
            }
            // Without a stored request, the request id stands in as its data.
            val data = request?.data ?: requestId
            withContext(Dispatchers.Main) {
                activity.showAdminRequestDialog(requestId, data)
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Error retrieving admin request data", e)
            // On any failure the dialog still appears, using the id as its data.
            withContext(Dispatchers.Main) {
                activity.showAdminRequestDialog(requestId, requestId)
            }
        }
    }

    private suspend fun handleAdminLogin(manager: AdminUIManager, requestId: String) {
        try {
            val repository = manager.repository
            val request: AdminRequest? = withContext(Dispatchers.IO) {
                repository.getAdminRequest(requestId)
            }
            val data = request?.data ?: requestId
            // The notification is shown whether or not the app is in the foreground.
            manager.notifier.showNotification(requestId)
            // The callback runs only in the foreground and when it is set. Otherwise the
            // notification is the only way in.
            if (manager.isAppInForeground()) {
                val callback = manager.onAdminRequest
                if (callback != null) {
                    callback(requestId, data)
                    return
                }
            }
            Log.d("AdminUIManager", "App is not in foreground, popup will show when notification is clicked")
        } catch (e: Exception) {
            Log.e("AdminUIManager", "Error handling admin login request", e)
        }
    }

    // Runs until cancelled once the state is enabled and has a current value
    private suspend fun pollWhileActive(onTick: () -> Unit, uiState: State<*>) {
        // Both conditions are checked once at the start; later state changes do not stop the loop.
        if (!(uiState.value as UiState).enabled || (uiState.value as UiState).current == null) {
            return
        }
        while (true) {
            // Ticks immediately, then every two seconds.
            onTick()
            delay(2000L)
        }
    }

    /**
     * If the stored time is already at or past expiry, the loop is skipped and only the final
     * update runs. Otherwise expiry is noticed up to one minute late.
     */
    private suspend fun refreshUntilExpired(share: RenraRen, currentTimeState: MutableState<Long>) {
        // Loop until share expires or timer is cancelled
        while (currentTimeState.value < share.expiresAt) {
            delay(60000L) // Update every minute
            currentTimeState.value = System.currentTimeMillis()
        }
        // Final update when loop exits (expired)
        currentTimeState.value = System.currentTimeMillis()
    }
}
