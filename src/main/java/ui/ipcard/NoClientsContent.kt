/*
 * Shows a centered empty-state placeholder for when no clients have connected: a large person
 * icon, a bold title and a muted explanatory line, stacked vertically.
 */
package ui.ipcard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Invoked as NoClientsContent() from within a ColumnScope; the receiver itself is not used, and
 * the inner Column lays out the content.
 */
internal object NoClientsContent {
    @Composable
    operator fun ColumnScope.invoke() {
        // fillMaxSize with centered arrangement and alignment puts the group in the middle of
        // whatever space the parent gives it, with 24 dp padding on all sides.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 64 dp icon uses the onSurfaceVariant tint, the same muted color as the
            // description text below.
            Icon(
                imageVector = Icons.Default.Person,
                contentDescription = "No clients",
                modifier = Modifier.size(64.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.height(16.dp))
            Text(
                "No Clients Connected Yet",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "Client information will appear here once someone connects to your server",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
