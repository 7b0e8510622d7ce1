/*
 * Draws a status row in which the icon, its tint, the title and the description all switch on one
 * shared Boolean. True gives a primary-tinted closed lock with protected wording. False gives an
 * open lock in the muted onSurfaceVariant colour with unprotected wording. The flag is read
 * through .value during composition, so Compose redraws the row whenever the state's owner changes
 * it.
 */
package ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The MutableState itself is kept rather than its value, so each composition reads the current
 * flag instead of the one seen at construction.
 */
class ProtectionStatusCard(private val protectedState: MutableState<Boolean>) {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(modifier = Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon is fixed at 40 dp and shown with a null description, so the title text is
            // what states the status.
            Icon(
                if (protectedState.value) Icons.Filled.Lock else Icons.Filled.LockOpen,
                contentDescription = null,
                Modifier.size(40.dp),
                tint = if (protectedState.value) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.width(16.dp))
            // weight(1f) hands this column all the width left after the 40 dp icon and 16 dp
            // spacer, so a long description wraps instead of overflowing the row.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    if (protectedState.value) "Protected" else "Not Protected",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(Modifier.height(4.dp))
                // Uses the smaller bodySmall style and the muted colour to keep the explanation
                // below the title in emphasis.
                Text(
                    if (protectedState.value) "Web clients need password to access videos" else "Anyone on your network can access videos",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
