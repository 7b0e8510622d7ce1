/*
 * Draws the feedback strip for an IP action as one row, with a check icon and the entry's message
 * on the left and a button on the right. The message group takes weight 1f, so it gets the width
 * the button leaves over. The button's click handler is built from the entry and kept for as long
 * as the entry stays the same. Its on-colors match the tertiaryContainer card that
 * LazyItemsContent draws behind it.
 */
package ui.ipcard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class IpCardContent(private val entry: ActionFeedback) {
    /**
     * The suppression covers the unchecked cast of SwitchAction to () -> Unit below. Because
     * invoke is an extension on ColumnScope, it can only be called inside a column scope, such as
     * a Card's content.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun ColumnScope.invoke() {
        // SpaceBetween pushes the message group to the start edge and the button to the end edge.
        Row(Modifier.fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
                Row(Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically) {
                        // The content description is null, so the icon is skipped by accessibility
                        // services and the message text alone carries the meaning.
                        Icon(Icons.Default.CheckCircle, null, Modifier.size(20.dp),
                            tint = MaterialTheme.colorScheme.onTertiaryContainer)
                        Spacer(Modifier.width(8.dp))
                        Text(entry.message,
                            color = MaterialTheme.colorScheme.onTertiaryContainer,
                            fontWeight = FontWeight.Medium,
                            style = MaterialTheme.typography.bodyMedium)
                }
                // remember(entry) returns the same handler across recompositions and builds a new
                // one only when a different entry is passed in.
                androidx.compose.material3.Button(
                    onClick = remember(entry) { SwitchAction(entry, 0) as () -> Unit },
                    shape = RoundedCornerShape(6.dp),
                    colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp),
                    content = ComposableSingletons.cardButtonContent)
            }
    }
}
