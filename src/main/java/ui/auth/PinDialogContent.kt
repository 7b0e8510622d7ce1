/*
 * Shows a centered prompt above either a spinner or a PIN entry field, depending on isLoading. The
 * caller owns all three states. This composable only writes pin and confirmPin, through the
 * field's change callback, and each keystroke empties confirmPin so that a message from an earlier
 * attempt does not outlast the next edit.
 */
package ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun PinDialogContent(
    isLoading: MutableState<Boolean>,
    pin: MutableState<String>,
    confirmPin: MutableState<String>
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text = "Enter your APP PIN to continue",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        // While loading, the field is removed from the layout rather than disabled, so typing is
        // impossible. pin keeps its value, and the field returns showing it once isLoading turns
        // false.
        if (isLoading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(32.dp)
            )
        } else {
            // PIN entry; the second state is shown as the field's error text
            PinInputField(
                pin = pin.value,
                onPinChange = { pin.value = it; confirmPin.value = "" },
                modifier = Modifier.fillMaxWidth(),
                label = "Enter PIN",
                error = confirmPin.value
            )
        }
    }
}
