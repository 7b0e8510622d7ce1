/*
 * Validates the PIN and its confirmation held in Compose state, then launches the submission in
 * the given coroutine scope only when every check passes. A failure stops at the first broken rule
 * and writes that rule's message to errorMessage.
 */
package ui.auth

import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.regex.Pattern

/**
 * Kotlin lambda for the PIN form actions: it validates the entered PINs and submits them.
 */
internal class PinResetAction private constructor(
    private val mode: Int,
    private val scope: CoroutineScope,
    private val authManager: AuthManager,
    private val pin: MutableState<String>,
    private val confirmPin: MutableState<String>,
    private val errorMessage: MutableState<String?>,
    private val busy: MutableState<Boolean>,
    private val success: MutableState<Boolean>,
    private val showDialog: MutableState<Boolean>,
    private val settingsCleared: MutableState<Pair<String, Boolean>?>
) : () -> Unit {

    /**
     * This constructor sets mode 1 (validate, then submit).
     */
    constructor(
        pin: MutableState<String>,
        confirmPin: MutableState<String>,
        errorMessage: MutableState<String?>,
        busy: MutableState<Boolean>,
        success: MutableState<Boolean>,
        showDialog: MutableState<Boolean>,
        settingsCleared: MutableState<Pair<String, Boolean>?>,
        authManager: AuthManager,
        scope: CoroutineScope
    ) : this(1, scope, authManager, pin, confirmPin, errorMessage, busy, success, showDialog, settingsCleared)

    override fun invoke() {
        // Mode 1, set by the public constructor, reaches the else branch like any other value.
        when (mode) {
            else -> {
                // Validate inputs
                if (pin.value.isEmpty() || confirmPin.value.isEmpty()) {
                    // This check runs first, so an empty field gets this message rather than the
                    // digit-format one.
                    errorMessage.value = "Please fill in all fields"
                    return
                }

                val pinPattern = Pattern.compile("\\d{4}")
                // matches() needs the whole string to fit, so "1234" passes while "123" and
                // "12345" fail.
                if (!pinPattern.matcher(pin.value).matches()) {
                    errorMessage.value = "PIN must be exactly 4 digits"
                    return
                }

                // Reached only when pin is four digits, so "1234" against "1243" lands here.
                if (pin.value != confirmPin.value) {
                    errorMessage.value = "PINs don't match"
                    return
                }

                // Runs asynchronously, so invoke returns before the submission finishes; the
                // shared state objects are passed on for it to update.
                scope.launch { submitPinChange(authManager, busy, errorMessage, pin, success, showDialog, confirmPin, settingsCleared) }
            }
        }
    }
}
