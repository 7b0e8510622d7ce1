/*
 * Suspend helpers that connect the PIN settings UI to AuthManager. One stores a new PIN and
 * updates the caller's states with a success label or an error message. The other fills state from
 * the stored auth flags and from the device's biometric capability.
 */
package ui.auth

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager

suspend fun submitPinChange(
    authManager: AuthManager,
    busy: MutableState<Boolean>,
    errorState: MutableState<String?>,
    pinState: MutableState<String>,
    changeMode: MutableState<Boolean>,
    biometricUnavailable: MutableState<Boolean>,
    biometricPending: MutableState<String>,
    label: MutableState<Pair<String, Boolean>?>
) {
    try {
        // busy is reset in finally, so it ends false whether setPassword succeeds or throws.
        busy.value = true
        errorState.value = null
        // If setPassword throws, none of the state updates below run; only errorState and busy
        // change.
        authManager.setPassword(pinState.value, true)
        // Remember whether a PIN existed before it is marked as set
        val wasPinSet = changeMode.value
        changeMode.value = true
        biometricUnavailable.value = false
        pinState.value = ""
        biometricPending.value = ""

        // wasPinSet chooses the wording: false gives "enabled", and true gives "changed".
        label.value = Pair(
            "✓ PIN ${if (wasPinSet) "changed" else "enabled"} successfully",
            false
        )
    } catch (e: Exception) {
        errorState.value = "Error: ${e.message}"
    } finally {
        busy.value = false
    }
}

suspend fun loadAuthSettings(
    authManager: AuthManager,
    context: Context,
    pinSet: MutableState<Boolean>,
    passwordEnabled: MutableState<Boolean>,
    biometricAllowed: MutableState<Boolean>,
    biometricAvailable: MutableState<Boolean>,
    showPinSetup: MutableState<Boolean>
) {
    pinSet.value = authManager.isAppPinSet()
    passwordEnabled.value = authManager.isPasswordEnabled()
    biometricAllowed.value = authManager.isBiometricAllowedForPin()

    val biometricManager = BiometricManager.from(context)
    // Any result other than BIOMETRIC_SUCCESS, such as having no enrolled biometrics, leaves
    // biometricAvailable false.
    biometricAvailable.value = biometricManager.canAuthenticate(
        BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL
    ) == BiometricManager.BIOMETRIC_SUCCESS

    // Without a PIN the setup is offered right away
    if (!pinSet.value) {
        // This only ever sets showPinSetup to true; when a PIN exists, the flag keeps whatever
        // value it had before.
        showPinSetup.value = true
    }
}
