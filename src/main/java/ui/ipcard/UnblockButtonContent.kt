/*
 * Runs as a RowScope extension, so it must be called inside a row scope such as a Button's
 * content. Its icon, 4dp spacer and label then line up horizontally.
 */
package ui.ipcard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Icon and label shown inside the Unblock button.
 */
object UnblockButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        // The icon gets the same description as the label text beside it.
        Icon(Icons.Default.CheckCircle, "Unblock", Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text("Unblock", style = MaterialTheme.typography.labelMedium)
    }
}
