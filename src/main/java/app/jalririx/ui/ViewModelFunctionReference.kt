/*
 * Adapts two MainViewModel handlers to a one-argument function, with the handler chosen by mode at
 * construction. Each branch casts receiver to MainViewModel and p1 to the type it expects. Each
 * branch then updates the mutable UI state before saving through the settings manager.
 */
package app.jalririx.ui

import app.jalririx.ui2.MainViewModel
import kotlinx.coroutines.flow.update

/** Function reference for MainViewModel functions - used as method reference */
class ViewModelFunctionReference(
    arity: Int,
    private val receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // onPortChanged: keep at most five digits and validate the port range
                val text = p1 as String
                val viewModel = receiver as MainViewModel
                // Non-digits are dropped before truncation. For example, 12a345678 becomes
                // 12345678 and then 12345, which is in range, so no error is shown and 12345 is
                // saved.
                val builder = StringBuilder()
                for (c in text) {
                    if (Character.isDigit(c)) {
                        builder.append(c)
                    }
                }
                val digits = builder.toString()
                // Keeping at most five digits caps the value at 99999, so parsing cannot overflow.
                // A null result therefore means no digits were entered, as with an empty field.
                val port = digits.take(5)
                val portValue = port.toIntOrNull()
                val portError: String? = if (portValue != null) {
                    if (portValue >= 1024 && portValue <= 65535) {
                        null
                    } else {
                        "Port must be 1024-65535"
                    }
                } else {
                    "Enter a number"
                }
                val state = viewModel.mutableUiState
                // The truncated text is shown even when it is invalid. For example, 80 appears
                // with the range error but is not saved.
                state.update { it.copy(port = port, portError = portError) }
                if (portError == null && port.length > 0) {
                    viewModel.settingsManager.updateServerPort(port.toInt())
                }
            }
            else -> {
                // onToggleUseCustomPort: restore the saved port or fall back to 8080
                val enabled = p1 as Boolean
                val viewModel = receiver as MainViewModel
                val state = viewModel.mutableUiState
                // Settings are loaded before either branch runs, so enabling the custom port shows
                // the last saved port.
                val settings = viewModel.settingsManager.loadSettings()
                if (enabled) {
                    state.update { it.copy(
                        useCustomPort = true,
                        port = settings.serverPort.toString(),
                        portError = null
                    ) }
                } else {
                    // Turning the custom port off shows 8080 but does not overwrite the stored
                    // server port, so turning it back on restores the saved value.
                    state.update { it.copy(
                        useCustomPort = false,
                        port = "8080",
                        portError = null
                    ) }
                }
                viewModel.settingsManager.updateUseCustomPort(enabled)
            }
        }
    }
}
