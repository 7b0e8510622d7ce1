/*
 * Draws the body of a camera-permission prompt: a bold heading, an explanation, a grant button and
 * a cancel button, centred in a padded column. The grant handler is a ButtonLambdas built from the
 * launcher with mode 0 and remembered per launcher, so recomposition reuses it until host changes.
 * The cancel button calls onCancel directly. Button labels come from shared composables in
 * OnboardingLambdas. The ColumnScope argument is not used; a new Column is laid out inside
 * whatever container the caller provides.
 */
package app.jalririx.qr2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.activity.result.ActivityResultLauncher

class PermissionCardContent(
    @JvmField val host: ActivityResultLauncher<String>,
    @JvmField val onCancel: () -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 16, 24 and 8 dp spacers set the gaps between heading, text, grant button and
            // cancel button.
            Text(text = "Camera Permission Required", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(16.dp))
            Text(text = "Camera access is needed to scan QR codes. Please grant permission to continue.", textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
            Spacer(modifier = Modifier.height(24.dp))
            Button(onClick = remember(host) { ButtonLambdas(host, 0) }, content = OnboardingLambdas.permissionButtonContent)
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedButton(onClick = onCancel, content = OnboardingLambdas.cancelButtonContent)
        }
    }
}
