/*
 * Starts and stops the server service, and toggles between the two based on the UI state. Starting
 * passes the port as an intent extra, uses a foreground-service start on Android 8.0 and later,
 * and launches a background status check. Stopping clears the running flag, error and URL at once.
 * After one second, it logs a warning if the service still reports running.
 */
package app.jalririx.ui2

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import app.jalririx.server.OttServerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.update

fun AppViewModel.startServer(context : Context, currentPort : Int) {
    val intent = Intent(context, OttServerService::class.java).apply {
        putExtra("extra_port", currentPort)
    }
    // From API 26, apps must use startForegroundService for a service that may start while the app
    // is in the background.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ContextCompat.startForegroundService(context, intent)
    } else {
        context.startService(intent)
    }
    viewModelScope.launch(Dispatchers.IO) {
        serverStatusCheck(this@startServer, context, currentPort)
    }
}

private suspend fun AppViewModel.stopServer(context : Context) {
    try {
        context.stopService(Intent(context, OttServerService::class.java))
        // The state is cleared before the stop is confirmed; the later isServerRunning check only
        // logs and does not restore the flag.
        uiState.update { it.copy(serverRunning = false, serverError = null, localUrl = null) }
        delay(1000)
        if (isServerRunning(context)) {
            Log.w("MainViewModel", "Service still running after stop request")
        }
    } catch (e: Exception) {
        Log.e("MainViewModel", "Error stopping server", e)
        uiState.update { it.copy(
            serverRunning = false,
            serverError = "Error stopping server: ${e.message}",
            localUrl = null
        ) }
    }
}

/** The Start/Stop toggle (MainAction 11): stops a running server, else starts it. */
class StartStopServer(
    private val context: Context,
    private val viewModel: AppViewModel,
    completion: kotlin.coroutines.Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (viewModel.uiState.value.serverRunning) viewModel.stopServer(context) else viewModel.startServer(context)
    }
}
