/*
 * Builds change callbacks for a PIN field that write accepted text into shared state and clear any
 * pending error message.
 */
package ui.auth

import androidx.compose.runtime.MutableState

fun digitInputHandler(
    pinText: MutableState<String>,
    errorState: MutableState<String?>
): (String) -> Unit {
    return { input ->
        if (input.all { it.isDigit() } && input.length <= 4) {
            pinText.value = input
            errorState.value = null
        }
    }
}

fun plainInputHandler(
    pinText: MutableState<String>,
    errorState: MutableState<String?>
): (String) -> Unit {
    return { input ->
        pinText.value = input
        errorState.value = null
    }
}
