/*
 * Draws the inside of a back button: a left arrow icon, an 8 dp gap, then a medium-weight "Back to
 * Main" label, placed in the caller's row.
 */
package ui.ipcard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

object BackButtonContent {
    @Composable
    operator fun invoke(
        it: RowScope,
    ) {
        Icon(
            Icons.Default.ArrowBack,
            "Back",
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = "Back to Main",
            fontWeight = FontWeight.Medium,
        )
    }
}
