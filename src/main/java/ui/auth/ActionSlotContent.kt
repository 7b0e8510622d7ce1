/*
 * Composable labels for the PIN protection action: one takes its text from a shared mode flag, and
 * the other is a bold text button with fixed text that passes taps to the caller's callback.
 */
package ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.ActionSlotContent(changeMode: MutableState<Boolean>) {
    // Reading changeMode.value subscribes this composable to the flag, so setting it to true
    // recomposes the label as "Change PIN".
    Text(
        text = if (changeMode.value) "Change PIN" else "Enable Protection"
    )
}

@Composable
fun RowScope.RenraRenActionButton(onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(
            text = "Enable Protection",
            modifier = Modifier.padding(horizontal = 4.dp),
            style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold)
        )
    }
}
