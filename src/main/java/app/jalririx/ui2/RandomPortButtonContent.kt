/*
 * Holds fixed button content: a vertically padded column with a bold medium label above a smaller
 * 10 sp caption, both centred horizontally.
 */
package app.jalririx.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object RandomPortButtonContent {
    /**
     * Typed as a RowScope lambda so it fits a row-style content slot; the Column inside still
     * stacks both texts vertically.
     */
    val instance: @Composable() (RowScope.() -> Unit) = {
        Column(
            modifier = Modifier.padding(vertical = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Use Random Port",
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Bold
            )
            // The explicit fontSize overrides the size from labelSmall.
            Text(
                text = "Recommended",
                style = MaterialTheme.typography.labelSmall,
                fontSize = 10.sp
            )
        }
    }
}
