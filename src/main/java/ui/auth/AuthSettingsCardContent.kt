/*
 * Shows the explanatory text for the PIN reset card: a padded column with an instruction line and
 * a smaller note on what a reset clears.
 */
package ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Composable lambda for the content of the PIN reset info Card in AuthSettingsScreen. */
internal object AuthSettingsCardContent {

    /**
     * Declared on ColumnScope, so it is called from a Column-scoped block, yet it lays out its own
     * nested Column.
     */
    @androidx.compose.runtime.Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "If you forgot your APP PIN, you can reset it using the option below.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSecondaryContainer
            )
            
            // The smaller bodySmall style and muted onSurfaceVariant color mark this note as
            // secondary to the line above.
            Text(
                text = "Note: This will clear all app settings, server password, and indexed videos. Your video files will remain safe.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
