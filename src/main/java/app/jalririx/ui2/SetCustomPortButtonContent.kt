/*
 * Supplies a RowScope content lambda with one bold medium label, the single-line counterpart to
 * the two-line random-port content.
 */
package app.jalririx.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

object SetCustomPortButtonContent {
    val instance: @Composable() (RowScope.() -> Unit) = {
        Text(
            text = "Set Custom Port",
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold
        )
    }
}
