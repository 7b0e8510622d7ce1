/*
 * Renders one line of feedback in which a single isWarning flag picks the whole look. True gives a
 * Warning icon tinted with the error colour and onErrorContainer text. False gives a CheckCircle
 * tinted primary with onPrimaryContainer text. The message and flag are private vals fixed at
 * construction, so showing different feedback needs a new instance.
 */
package ui.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class StatusMessageRow(private val message: String, private val isWarning: Boolean) {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // No size is set here, unlike the other cards, so the icon keeps Icon's default size.
            Icon(
                if (isWarning) Icons.Filled.Warning else Icons.Filled.CheckCircle,
                contentDescription = null,
                tint = if (isWarning) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.width(12.dp))
            // The text colour follows the same branch as the icon. For example, isWarning = false
            // pairs the primary check with onPrimaryContainer text. No maxLines is given, so a
            // long message wraps instead of being cut off.
            Text(
                message,
                color = if (isWarning)
                    MaterialTheme.colorScheme.onErrorContainer
                        else
                    MaterialTheme.colorScheme.onPrimaryContainer
            )
        }
    }
}
