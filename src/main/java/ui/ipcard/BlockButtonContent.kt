/*
 * Draws the contents of a block action inside a row: an 18 dp icon, a 4 dp gap, then the label in
 * the theme's medium label style.
 */
package ui.ipcard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Being an operator invoke on RowScope, it is called as BlockButtonContent() only within a row's
 * content lambda.
 */
internal object BlockButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        Icon(
            imageVector = Icons.Default.Block,
            contentDescription = "Block",
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(4.dp))
        Text("Block", style = MaterialTheme.typography.labelMedium)
    }
}
