/*
 * Supplies a fixed row body for a "None" choice: a small close icon, a 4 dp gap, then the label in
 * the theme's small body text.
 */
package app.ui.videopreview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object NoneOptionContent {
    /**
     * Held as one lambda value rather than a function, so callers can pass it directly wherever a
     * RowScope content slot is expected.
     */
    val instance: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Close, null, Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text("None", style = MaterialTheme.typography.bodySmall)
    }
}
