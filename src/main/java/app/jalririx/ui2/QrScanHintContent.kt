/*
 * Draws a centered connect hint: a faint divider, a QR code of the server's local URL, and a short
 * caption, stacked top-down in a padded column.
 */
package app.jalririx.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * As an extension on AnimatedVisibilityScope, this can only be called inside AnimatedVisibility
 * content.
 */
@Composable
fun AnimatedVisibilityScope.QrScanHintContent(uiState: MainUiState) {
    // No top padding is applied, so the divider sits at the column's top edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Thin divider
        Divider(
            modifier = Modifier.padding(bottom = 16.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer.copy(
                alpha = 0.2f
            )
        )

        // localUrl is forced non-null, so callers must show this only once a URL exists, or
        // composition throws NullPointerException.
        QRCodeDisplay(url = uiState.localUrl!!)

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = "\ud83d\udcf1 Scan to connect instantly",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontWeight = FontWeight.Medium
        )
    }
}
