/*
 * Builds a reset warning from four parts spaced 12 dp apart: a heading, a bulleted list of what
 * gets cleared, a primary-container card holding the SafeFilesNote content, and a hint for a
 * forgotten app PIN.
 */
package ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

internal object ResetWarningContent {
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
            Text(text = "This will reset:", style = MaterialTheme.typography.titleSmall)
            Text(text = "• APP PIN (you'll set a new one)\n• Server password\n• Indexed videos in database\n• Generated thumbnails", style = MaterialTheme.typography.bodyMedium)
            // The Card's content lambda has a ColumnScope receiver, and with(SafeFilesNote) brings
            // that object's members into scope so its invoke runs inside the card.
            Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer), content = { with(SafeFilesNote) { invoke() } })
            Text(text = "Use this if you forgot your APP PIN.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}
