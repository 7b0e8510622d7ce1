/*
 * Draws the inside of a close button: a 20dp close icon, an 8dp gap, then a one-line "Close"
 * label. It is a RowScope extension, so it can only be called inside a Row scope, such as a
 * Button's content lambda, which lays the parts out left to right.
 */
package app.jalririx.admin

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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

object CloseButtonContent {
    @Composable
    fun RowScope.Content() {
        // The contentDescription repeats the visible label, so screen readers announce "Close".
        Icon(Icons.Default.Close, contentDescription = "Close", modifier = Modifier.size(20.dp))
        Spacer(modifier = Modifier.width(8.dp))
        // maxLines 1 with Ellipsis cuts an overlong label short with an ellipsis instead of
        // wrapping it in a narrow button.
        Text(
            text = "Close",
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
