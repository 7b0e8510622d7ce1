/*
 * Renders the section for setting or changing a PIN: a prompt, a PIN field, a confirmation field,
 * an error card and a progress row, stacked in one column. The caller owns every state holder.
 * This composable reads isPinSet, isUpdating and the two visibility flags, writes pin and
 * confirmPin, and only ever sets pinError back to null. Setting an error message or changing
 * isUpdating happens outside this function, which just redraws from whatever the caller stores.
 */
package ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Material Design 3 - PIN entry/update section
 */
@Composable
fun AuthSettingsContent(
    isPinSet: MutableState<Boolean>,
    pin: MutableState<String>,
    pinVisible: MutableState<Boolean>,
    pinError: MutableState<String?>,
    confirmPin: MutableState<String>,
    confirmPinVisible: MutableState<Boolean>,
    isUpdating: MutableState<Boolean>
) {
    // Children are spaced 16 dp apart and left-aligned. The error card and the progress row join
    // the column only while their states call for them, so the layout grows and shrinks as they
    // appear.
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The wording depends only on isPinSet. It asks for 4 digits, but nothing in this
        // composable checks the length or that the input is digits. The NumberPassword keyboard
        // only requests a numeric keypad.
        Text(
            text = if (isPinSet.value) "Enter a new 4-digit PIN for web client access" else "Set a 4-digit PIN to protect your server from unauthorized access",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )

        // PIN Input
        OutlinedTextField(
            value = pin.value,
            onValueChange = { pin.value = it; pinError.value = null },
            modifier = Modifier.fillMaxWidth(),
            label = ButtonStyles.pinLabel,
            trailingIcon = ButtonStyles.eyeToggle(pinVisible),
            supportingText = ButtonStyles.pinSupportingText,
            isError = pinError.value != null && pin.value.isEmpty(),
            visualTransformation = if (pinVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true
        )

        // Confirm PIN Input
        OutlinedTextField(
            value = confirmPin.value,
            onValueChange = { confirmPin.value = it; pinError.value = null },
            modifier = Modifier.fillMaxWidth(),
            label = ButtonStyles.confirmPinLabel,
            trailingIcon = ButtonStyles.eyeToggle(confirmPinVisible),
            isError = pinError.value != null && (confirmPin.value.isEmpty() || confirmPin.value != pin.value),
            visualTransformation = if (confirmPinVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true
        )

        // Error message
        if (pinError.value != null) {
            // The card shows while pinError holds text. Any edit to either field sets pinError to
            // null, so the card and both red outlines vanish on the next keystroke. While the card
            // shows, the PIN field turns red only if it is empty. The confirmation field turns red
            // if it is empty or differs from the PIN: with pin 1234 and confirmation 1243, only
            // the confirmation field is marked.
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.errorContainer
                )
            ) {
                Row(
                    modifier = Modifier.padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With contentDescription null, screen readers skip the icon and rely on the
                    // message beside it.
                    Icon(
                        imageVector = Icons.Default.Warning,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.error
                    )
                    // The !! reads the same state that the enclosing if found non-null in this
                    // composition.
                    Text(
                        text = pinError.value!!,
                        color = MaterialTheme.colorScheme.onErrorContainer,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }

        // Loading indicator
        if (isUpdating.value) {
            // This row shows below the fields while isUpdating is true. Nothing here disables the
            // fields, so they stay editable during the update.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
                // The 12 dp gap separates the 24 dp spinner from its label.
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = "Updating PIN...",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
