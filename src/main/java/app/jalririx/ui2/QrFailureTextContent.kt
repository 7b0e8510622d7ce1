/*
 * Shows a fixed, padded failure message for QR code generation, coloured for an error-container
 * background.
 */
package app.jalririx.ui2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.QrFailureTextContent() {
    // The ColumnScope receiver means this is placed inside a Column.
    Text(
            text = "QR code generation failed",
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodyMedium
    )
}
