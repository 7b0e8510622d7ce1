/*
 * Builds the label for the Active Shares button: an 18dp list icon and the text, laid out in the
 * caller's row.
 */
package app.renraren

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Row with list icon + "Active Shares". */
@Composable
fun RowScope.ActiveSharesButtonLabel() {
    Icon(
        imageVector = Icons.Default.List,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    // The 4dp gap keeps the icon from touching the text and adds to the label's width.
    Spacer(Modifier.width(4.dp))
    Text(text = "Active Shares")
}
