/*
 * Shows the message for a timed-out login request as centred bodyLarge text. It uses 16dp padding,
 * 24sp line height and onSurface colour at 0.9 alpha. As a ColumnScope extension, it has to be
 * called within a Column.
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
object TimeoutMessageContent {
    @Composable
    fun ColumnScope.Content() {
        // Its styling is the same as FailedMessageContent's; only the text differs.
        Text(
            text = "The login request has timed out. Please try again or wait for a new login request.",
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.9f),
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
