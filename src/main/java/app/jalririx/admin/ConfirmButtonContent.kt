/*
 * Fills a confirm button's row with a 20dp check icon, an 8dp spacer and a one-line "OK" label in
 * medium weight. This draws the same parts as OkButtonContent, so a visual change made to one must
 * also be made to the other to keep them matching.
 */
package app.jalririx.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Reusable Button Content
object ConfirmButtonContent {
    @Composable
    fun RowScope.Content() {
        // The contentDescription matches the visible text, so accessibility services read "OK".
        Icon(Icons.Default.Check, contentDescription = "OK", modifier = Modifier.size(20.dp))
        Spacer(modifier = Modifier.width(8.dp))
        // With one line and an ellipsis, the label never makes the button taller.
        Text(
            text = "OK",
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
