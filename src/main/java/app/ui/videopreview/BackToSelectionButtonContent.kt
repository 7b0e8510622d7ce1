/*
 * Lays out a close icon, an 8 dp gap and a medium-weight "Back to Selection" label in a row, for
 * use as the content of a button.
 */
package app.ui.videopreview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Declared on RowScope, so it can only be called from a row-scoped content lambda such as a
 * Button's, where the three children line up left to right.
 */
@Composable
fun RowScope.BackToSelectionButtonContent() {
    // A null content description makes the icon decorative, so the text label alone describes the
    // button.
    Icon(
        Icons.Default.Close, 
        null,
        modifier = Modifier.size(20.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text("Back to Selection", fontWeight = FontWeight.Medium)
}
