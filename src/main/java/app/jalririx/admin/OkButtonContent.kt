/*
 * Renders an OK button's row: a 20dp check icon, an 8dp spacer, then "OK" in medium weight on one
 * line. Its code is the same as ConfirmButtonContent. As a RowScope extension, it is meant for a
 * Button or Row content lambda.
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

// Button Text (Reusable Content)
object OkButtonContent {
    @Composable
    fun RowScope.Content() {
        // The icon's contentDescription is "OK", so the icon and the label read the same to
        // accessibility services.
        Icon(Icons.Default.Check, contentDescription = "OK", modifier = Modifier.size(20.dp))
        Spacer(modifier = Modifier.width(8.dp))
        // Overflow is ellipsised at one line, so the button's height stays fixed.
        Text(
            text = "OK",
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
