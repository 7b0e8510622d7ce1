package ui.auth

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * Two steps: a 4-digit PIN, then the same PIN again. A match hands the PIN and the biometric
 * choice to onPinSet; a mismatch clears the confirmation and says so.
 */
@Composable
fun PinSetupDialog(
    onDismiss: () -> Unit,
    onPinSet: (String, Boolean) -> Unit
) {
    val step = remember { mutableStateOf(1) }
    val newPin = remember { mutableStateOf("") }
    val confirmPin = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf("") }
    val allowBiometric = remember { mutableStateOf(true) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            // Back to step 1 while the confirmation is incomplete
            if (step.value == 2 && confirmPin.value.length < 4) {
                TextButton(onClick = {
                    step.value = 1
                    newPin.value = ""
                    confirmPin.value = ""
                    errorMessage.value = ""
                }) {
                    Text("Back")
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel")
            }
        },
        title = {
            Text(
                if (step.value == 1) "Set Your APP PIN" else "Confirm PIN",
                style = MaterialTheme.typography.headlineSmall
            )
        },
        text = {
            PinSetupDialogContent(
                { pin, biometric ->
                    errorMessage.value = ""
                    if (pin.length == 4) {
                        if (step.value == 1) {
                            step.value = 2
                        } else if (pin == newPin.value) {
                            onPinSet(pin, biometric)
                        } else {
                            errorMessage.value = "PINs don't match"
                            confirmPin.value = ""
                        }
                    }
                },
                step, newPin, confirmPin, errorMessage, allowBiometric
            )
        }
    )
}

/** Asks for the APP PIN; onVerified runs only when verifyPin accepts it. */
@Composable
fun PinVerificationDialog(
    onDismiss: () -> Unit,
    onVerified: () -> Unit,
    verifyPin: suspend (String) -> Boolean,
    title: String
) {
    val scope = rememberCoroutineScope()
    val pin = remember { mutableStateOf("") }
    val verifying = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                scope.launch {
                    // Four digits, one check at a time; a wrong PIN clears the input
                    if (pin.value.length != 4 || verifying.value) return@launch
                    verifying.value = true
                    if (verifyPin(pin.value)) {
                        onVerified()
                    } else {
                        error.value = "Incorrect PIN"
                        pin.value = ""
                    }
                    verifying.value = false
                }
            }) {
                Text("Verify")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel")
            }
        },
        title = { Text(title) },
        text = { PinDialogContent(verifying, pin, error) }
    )
}

/** Four digit boxes over a hidden number field that takes digits only, at most four. */
@Composable
fun PinInputField(
    pin: String,
    onPinChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String,
    error: String? = null
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(text = label, style = MaterialTheme.typography.labelLarge)
        BasicTextField(
            value = pin,
            onValueChange = { if (it.length <= 4 && it.all { c -> c.isDigit() }) onPinChange(it) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.Center) {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        repeat(4) { i ->
                            PinDigitBox(if (i < pin.length) "•" else "", i < pin.length, i == pin.length)
                        }
                    }
                    Box(Modifier.alpha(0f)) { innerTextField() }
                }
            }
        )
        if (!error.isNullOrEmpty()) {
            Text(
                text = error,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
fun PinDigitBox(text: String, filled: Boolean, focused: Boolean) {
    Box(
        modifier = Modifier
            .size(48.dp)
            .border(
                width = if (focused) 2.dp else 1.dp,
                color = if (focused || filled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
                shape = RoundedCornerShape(8.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, style = MaterialTheme.typography.headlineSmall)
    }
}
