/*
 * Waits 500 ms when default is 0, else 300 ms, then calls onAction.
 */
package app.jalririx.ui2

import kotlinx.coroutines.delay

suspend fun DelayedAction(
    default: Int,
    onAction: () -> Unit
) {
    val delayMillis = if (default == 0) {
        500L
    } else {
        300L
    }

    delay(delayMillis)
    onAction()
}
