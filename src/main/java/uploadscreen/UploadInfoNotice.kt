/*
 * Shows a fixed banner row with an upload icon, an 8 dp gap and a one-line notice. As an object
 * with an operator invoke, it is called like a composable function, UploadInfoNotice(). It takes
 * no parameters and reads no state, so every call renders the same content.
 */
package uploadscreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Helper component for displaying upload information notices
 */
object UploadInfoNotice {
    /**
     * Displays a notice banner stating that all file types are allowed
     */
    @Composable
    operator fun invoke() {
        // Always show the informational message
            Row(
                modifier = Modifier
                    .padding(12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is decorative, so a null description leaves screen readers with the
                // text alone.
                Icon(
                    imageVector = Icons.Default.Upload,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The message is a constant and does not depend on any setting. The row sets no
                // background of its own, so the onPrimaryContainer color relies on the caller's
                // surface.
                Text(
                    text = "All file types are currently allowed. File extension and MIME type validation is disabled.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onPrimaryContainer
                )
            }
        }
}
