/*
 * Lays out a scan button's content: a 20dp QR scanner icon, an 8dp gap and the one-line label
 * "Scan QR Code". It extends RowScope, so the caller must supply a row, such as a Button's content
 * lambda.
 */
package app.jalririx.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Button Text (Reusable Content)
object ScanQrButtonContent {
    @Composable
    fun RowScope.Content() {
        // The contentDescription "Scan QR" is shorter than the visible label "Scan QR Code".
        Icon(
            Icons.Default.QrCodeScanner,
            contentDescription = "Scan QR",
            modifier = Modifier.size(20.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        // If the button is too narrow for the label, it ends in an ellipsis rather than wrapping.
        Text(
            text = "Scan QR Code",
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
