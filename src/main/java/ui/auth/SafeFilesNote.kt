/*
 * Shows one fixed reassurance line: a small primary-tinted check icon beside bodySmall text. It is
 * written as a ColumnScope extension, so it can only be invoked with a column as receiver, though
 * it places a single Row there. It takes no state or parameters, so every use renders the same
 * content.
 */
package ui.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SafeFilesNote {
    @Composable
    operator fun ColumnScope.invoke() {
        // The 12 dp padding is applied inside this Row, insetting both the icon and the text from
        // whatever encloses the block.
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is held at 20 dp and has a null description, so the sentence beside it is
            // the only content read out.
            Icon(
                Icons.Filled.CheckCircle,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.width(8.dp))
            Text(
                "Your video files will remain safe",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
