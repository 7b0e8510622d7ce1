package ui.auth

import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Label, supporting text and Show/Hide toggle slots of the web PIN fields (AuthSettingsContent). */
object ButtonStyles {
    val pinLabel: @Composable () -> Unit = { Text("PIN") }

    val confirmPinLabel: @Composable () -> Unit = { Text("Confirm PIN") }

    val pinSupportingText: @Composable () -> Unit = { Text("4 digits") }

    /** Flips the field's visibility flag; the label tells what a click will do. */
    fun eyeToggle(visible: MutableState<Boolean>): @Composable () -> Unit = {
        IconButton(onClick = { visible.value = !visible.value }) {
            Text(if (visible.value) "Hide" else "Show")
        }
    }
}
