/*
 * Supplies a deny button's content as text only: "Deny" in medium weight, kept to one line with an
 * ellipsis. Unlike the close and OK contents, it has no icon or spacer.
 */
package app.jalririx.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

object DenyButtonContent {
    @Composable
    fun RowScope.Content() {
        Text(
            text = "Deny",
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
