/*
 * Renders the body of a card that shows a server access URL, centered between a heading and a hint
 * line, all tinted with the theme's onPrimaryContainer color.
 */
package onboarding

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

class ServerAccessUrlCard(val url: String) {
    /**
     * As an operator extension on ColumnScope, this can only be called where a ColumnScope
     * receiver and this card are both in scope. It emits its own padded inner Column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "\ud83c\udf10 Access URL",
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(2.dp))

            // The URL gets the heaviest weight of the three texts and is centered, so when it
            // wraps it stays aligned with the heading.
            Text(
                text = url,
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(2.dp))

            // An alpha of 0.8 dims this hint below the heading and URL, which use the full color.
            Text(
                text = "Open this URL on any device in the same network to start streaming",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.8F),
                textAlign = TextAlign.Center
            )
        }
    }
}
