/*
 * Fills a save button's row with a 16.dp spinner, an 8.dp gap and a label while savingState is
 * true, and with the label alone otherwise.
 */
package uploadscreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Save button content: a spinner while saving, followed by the label.
internal class SaveButtonContent(
    private val savingState: MutableState<Boolean>,
) {
    @Composable
    operator fun RowScope.invoke() {
        if (savingState.value) {
            CircularProgressIndicator(modifier = Modifier.size(16.dp))
            Spacer(modifier = Modifier.width(8.dp))
        }
        // The label is chosen from the same flag as the spinner, so the spinner and "Saving..."
        // always appear and disappear together.
        Text(if (savingState.value) "Saving..." else "Save Settings")
    }
}
