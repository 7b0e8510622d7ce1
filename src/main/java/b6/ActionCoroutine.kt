/*
 * A suspend function object whose behaviour is chosen by the integer kind, with the two captured
 * values cast to whatever that branch expects. The branches cover several tasks: looking up an
 * admin request off the main thread and showing it, delayed callbacks, polling, PIN checking,
 * focus handling, a countdown refresh, emitting to a flow collector and saving upload settings.
 * The captured values must match the casts for their kind, or invoke throws a ClassCastException.
 * Kinds 6 and 9 keep looping, so they stop only on cancellation or, for kind 9, at expiry.
 */
package b6

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.jalririx.MainActivity
import app.jalririx.admin.AdminManager
import app.jalririx.admin.getAdminRequest
import app.jalririx.auth.AuthManager
import app.jalririx.data.AdminRequest
import app.jalririx.data.RenraRen
import app.jalririx.data.UploadSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import upload.UploadSettingsRepository
import status.Status
import status.StatusDone
import ui.AdminUIManager
import uistate.UiState

/**
 * Suspend actions selected by [kind]. Actions 7 and 12 take their subject from the
 * invocation argument, the others from [first].
 */
@Suppress("UNCHECKED_CAST")
class ActionCoroutine(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?
) : suspend (Any?) -> Any? {

    override suspend fun invoke(input: Any?): Any? = when (kind) {
        3 -> showAdminRequest(first as MainActivity, second as String)
        4 -> handleAdminLogin(first as AdminUIManager, second as String)
        5 -> {
            // The status is read once, when invoked; if it is not StatusDone, nothing is scheduled
            // and a later change is not observed.
            if ((second as MutableState<*>).value as Status is StatusDone) {
                delay(3000L)
                (first as () -> Unit)()
            }
            Unit
        }
        6 -> pollWhileActive(first as () -> Unit, second as State<*>)
        // This is the only branch whose result is not Unit; the PIN comes from the invocation
        // argument.
        7 -> (second as AuthManager).verifyAppPin(input as String)
        8 -> {
            // The keyboard controller may be null, in which case only focus is requested after the
            // delay.
            delay(100)
            (first as FocusRequester).requestFocus()
            (second as SoftwareKeyboardController?)?.show()
            Unit
        }
        9 -> refreshUntilExpired(first as RenraRen, second as MutableState<Long>)
        // The invocation argument is forwarded unchanged to the collector held in the second
        // value.
        12 -> {
            (second as FlowCollector<Any?>).emit(input)
            Unit
        }
        else -> {
            (first as UploadSettingsRepository).updateSettings(second as UploadSettings)
            Unit
        }
    }

    private suspend fun showAdminRequest(activity: MainActivity, requestId: String) {
        try {
            val repository = AdminManager.getInstance(activity)
            // The lookup runs on the IO dispatcher, and the dialog is then shown on Main.
            val request: AdminRequest? = withContext(Dispatchers.IO) {
                repository.getAdminRequest(requestId)
            }
            // If the request or its data is null, the id itself becomes the dialog content, so the
            // dialog always gets a value.
            val data = request?.data ?: requestId
            withContext(Dispatchers.Main) {
                activity.showAdminRequestDialog(requestId, data)
            }
        } catch (e: Exception) {
            // On any failure the dialog still opens, with the request id used for both arguments.
            Log.e("MainActivity", "Error retrieving admin request data", e)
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
            // The notification is posted before the foreground check, so it appears whenever the
            // lookup succeeds; a failed lookup skips it.
            manager.notifier.showAdminRequestNotification(requestId)
            if (manager.isAppInForeground()) {
                val callback = manager.onAdminRequest
                if (callback != null) {
                    // Returning here skips the log line below.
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
        // Enabled and current are read only at start; after that the loop ignores state changes
        // and ends only on cancellation.
        if (!(uiState.value as UiState).enabled || (uiState.value as UiState).current == null) {
            return
        }
        while (true) {
            onTick()
            delay(2000L)
        }
    }

    /**
     * Each pass sleeps first and then stores the time. For example, with 2.5 minutes left, updates
     * come at 1, 2 and 3 minutes, the third passes expiresAt, and the line after the loop stores
     * the time once more.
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
