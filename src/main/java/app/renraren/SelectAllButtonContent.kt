/*
 * Lays out the inside of a Select All button in a row: an 18dp select-all icon, a 4dp gap and the
 * label.
 */
package app.renraren

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SelectAll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.SelectAllButtonContent() {
    // There is no content description, since the Select All text next to the icon is what
    // accessibility services read.
    Icon(
        imageVector = Icons.Default.SelectAll,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(4.dp))
    Text("Select All")
}
