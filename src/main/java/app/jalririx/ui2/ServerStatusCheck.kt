/*
 * Acts as a fallback after a server start. It waits two seconds, and if the UI state still shows
 * the server as not running, it asks the view model directly and marks the server started on
 * currentPort. If that check throws, it shows an error instead.
 */
package app.jalririx.ui2

import android.content.Context
import android.util.Log
import kotlinx.coroutines.delay

suspend fun serverStatusCheck(
    mainViewModel : AppViewModel,
    context : Context,
    currentPort : Int
) {
    delay(2000L)
    if (!mainViewModel.uiState.value.serverRunning) {
        Log.w("MainViewModel", "Broadcast not received, checking server status manually")
        try {
            // A running service marks the server started on currentPort. A throw reports an error
            // instead.
            if (mainViewModel.isServerRunning(context)) {
                mainViewModel.markServerStarted(context, currentPort)
            }
        } catch (e: Throwable) {
            Log.e("MainViewModel", "Server status check failed", e)
            mainViewModel.showError("Server may have failed to start. Please check logs.")
        }
    }
}
