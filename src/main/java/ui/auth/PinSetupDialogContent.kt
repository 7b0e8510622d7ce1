/*
 * Renders one step of a two-step PIN setup: step 1 asks for a new PIN and offers a biometric
 * checkbox, and any other step asks for the PIN again. Every value is a state owned by the caller,
 * so the caller moves the step forward and checks that the two PINs match. This composable only
 * writes entered text into newPin or confirmPin and reports each edit through onSubmit, together
 * with the current biometric choice.
 */
package ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun PinSetupDialogContent(
    onSubmit: (String, Boolean) -> Unit,
    step: MutableState<Int>,
    newPin: MutableState<String>,
    confirmPin: MutableState<String>,
    currentInput: MutableState<String>,
    biometricChecked: MutableState<Boolean>
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(24.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(
            text = if (step.value == 1) {
                "Create a 4-digit PIN to protect your app settings"
            } else {
                "Re-enter your PIN to confirm"
            },
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

        // One field serves both steps: on step 1 it shows newPin, and on step 2 the same field
        // shows confirmPin.
        val currentPin = if (step.value == 1) newPin.value else confirmPin.value
        val currentLabel = if (step.value == 1) "Enter PIN" else "Confirm PIN"

        // The lambda is remembered across recompositions with onSubmit as its only changing key;
        // it still follows the current step because it reads step.value when it is called, not
        // when it is created.
        val inputHandler = remember(4, onSubmit) {
            { newValue: String ->
                if (step.value == 1) newPin.value = newValue else confirmPin.value = newValue
                // onSubmit runs on every value the field reports, not only on a complete PIN, so
                // the caller decides when the entry is finished; values "1", "12" and "1234" each
                // trigger a call.
                onSubmit(newValue, biometricChecked.value)
            }
        }

        PinInputField(
            pin = currentPin,
            onPinChange = inputHandler,
            modifier = Modifier.fillMaxWidth(),
            label = currentLabel,
            error = currentInput.value
        )

        // The checkbox appears only on step 1, but biometricChecked keeps its value, and that
        // value is still sent with every confirm-step edit.
        if (step.value == 1) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = biometricChecked.value,
                    onCheckedChange = { biometricChecked.value = it }
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = "Allow biometric authentication",
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
