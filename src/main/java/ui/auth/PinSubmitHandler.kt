package ui.auth

import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager
import app.jalririx.tus.TusIndexAndPinCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PinSubmitHandler(
    private val scope: CoroutineScope,
    private val authManager: AuthManager,
    private val pinSet: MutableState<Boolean>,
    private val biometricAllowed: MutableState<Boolean>,
    private val showSetup: MutableState<Boolean>,
    private val statusMessage: MutableState<Pair<String, Boolean>?>
) : (String, Boolean) -> Unit {
    /**
     * Each call launches a separate coroutine in scope. It stores the APP PIN, then marks it set,
     * keeps the biometric choice, closes the set-up dialog and reports success.
     */
    override fun invoke(enteredPin: String, useBiometricToDecryptMaster: Boolean) {
        scope.launch { TusIndexAndPinCoroutine.setPin(authManager, enteredPin, useBiometricToDecryptMaster, pinSet, biometricAllowed, showSetup, statusMessage) }
    }
}
