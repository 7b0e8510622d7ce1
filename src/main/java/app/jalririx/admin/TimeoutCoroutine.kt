/*
 * Suspends for 60000 ms when enabled, then sets TIMEOUT unless the state is SUCCESS. Cancelling
 * the caller during the delay skips that update.
 */
package app.jalririx.admin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

object TimeoutCoroutine {
    suspend fun start(timeoutEnabled: Boolean, resultState: MutableState<ScanState>) {
        if (timeoutEnabled) {
            delay(60000)
            if (resultState.value != ScanState.SUCCESS) resultState.value = ScanState.TIMEOUT
        }
    }
}
