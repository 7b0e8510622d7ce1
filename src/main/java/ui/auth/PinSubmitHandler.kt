package ui.auth

import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager
import app.jalririx.tus.TusIndexAndPinCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PinSubmitHandler(
    private val scope: CoroutineScope,
    private val authManager: AuthManager,
    private val loading: MutableState<Boolean>,
    private val success: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val onDone: MutableState<(() -> Unit)?>
) : (String, Boolean) -> Unit {
    /**
     * Each call launches a separate coroutine in scope. The state objects are handed to it to
     * report loading, success and errors.
     */
    override fun invoke(enteredPin: String, useBiometricToDecryptMaster: Boolean) {
        scope.launch(block = TusIndexAndPinCoroutine(authManager, enteredPin, useBiometricToDecryptMaster, loading, success, errorMessage, onDone))
    }
}
