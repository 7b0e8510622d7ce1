/*
 * Fills a RowScope slot, which is the shape of a Material 3 Button's content, with a lock-open
 * icon, an 8 dp gap and the disable-PIN label.
 */
package ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object DisablePinButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        // There is no content description because the label beside the icon already names the
        // action.
        Icon(imageVector = Icons.Default.LockOpen, contentDescription = null)
        Spacer(Modifier.width(8.dp)); Text("Disable PIN Protection")
    }
}
