/*
 * Renders one padded row: a fingerprint icon, a 12 dp gap, then a fixed notice that biometric
 * login is on, both in the onTertiaryContainer color. Callers reach this ColumnScope operator by
 * calling invoke inside with(BiometricCardContent) from a Column-scoped slot.
 */
package ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object BiometricCardContent {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // The null description keeps screen readers from announcing the icon, so the text that
            // follows carries the message.
            Icon(imageVector = Icons.Default.Fingerprint, contentDescription = null, tint = MaterialTheme.colorScheme.onTertiaryContainer)
            Spacer(Modifier.width(12.dp)); Text(text = "Biometric authentication enabled for quick access", color = MaterialTheme.colorScheme.onTertiaryContainer, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
