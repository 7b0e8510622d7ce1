/*
 * Draws a row's content: a 16 dp share icon, a 4 dp gap, then a 12 sp "Share" label.
 */
package app.jalririx.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ShareButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        Icon(Icons.Default.Share, contentDescription = "Share", modifier = Modifier.size(16.dp))
        Spacer(modifier = Modifier.width(4.dp))
        Text("Share", fontSize = 12.sp)
    }
}
