/*
 * Shows the message for a failed or cancelled QR scan as centred body text with 16dp padding.
 * Because it is a ColumnScope extension, it must be called from inside a Column.
 */
package app.jalririx.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Reusable Message Composable
object FailedMessageContent {
    @Composable
    fun ColumnScope.Content() {
        // The colour is onSurface at 0.9 alpha, which mutes it slightly. The explicit lineHeight
        // of 24sp takes precedence over the line height in bodyLarge.
        Text(
            text = "QR code scanning failed or was cancelled. Please try again or wait for a new login request.",
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.9f),
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
