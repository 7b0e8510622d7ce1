/*
 * Draws the contents of an unblock action inside a row: an 18 dp check-circle icon, a 4 dp gap,
 * then the label.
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
 * Same layout and sizes as BlockButtonContent, differing only in icon and text; invoked as
 * UnblockButtonContent2() inside a row's content lambda.
 */
internal object UnblockButtonContent2 {
    @Composable
    operator fun RowScope.invoke() {
        Icon(
            imageVector = Icons.Default.CheckCircle,
            contentDescription = "Unblock",
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(4.dp))
        Text("Unblock", style = MaterialTheme.typography.labelMedium)
    }
}
