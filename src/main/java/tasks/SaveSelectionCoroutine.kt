package tasks

import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager
import kotlinx.coroutines.CoroutineScope

/**
 * AuthActionLambda mode 0: the APP PIN typed into [pin] is checked; [onDone] runs when it is
 * right, otherwise [error] says so and the input is cleared for the next try.
 */
class SaveSelectionCoroutine(
    private val authManager: AuthManager,
    private val onDone: () -> Unit,
    private val pin: MutableState<String>,
    private val settings: MutableState<*>,
    private val pinLength: MutableState<String>,
    private val error: MutableState<String?>,
    private val status: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (authManager.verifyAppPin(pin.value)) {
            onDone()
        } else {
            error.value = "Incorrect PIN"
            pin.value = ""
        }
    }
}
