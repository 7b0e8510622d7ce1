/*
 * Renders the body of the allowed-file-types card from four shared MutableState holders. A switch
 * writes the allow-all flag. Every later branch reads that flag on recomposition to swap the
 * notice for a hint, to dim the category cards and to put fixed text in the summary fields. Each
 * entry of fileCategories gets its own Card, coloured by whether its type is in the selected set,
 * holding a FileTypeRow that is given the same selection and flag states. The two summary fields
 * only show the supporting-text states, and this class itself writes only the allow-all flag.
 */
package uploadscreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Content of the "Allowed File Types" card on the upload management screen.
internal class AllowedTypesCardContent(
    private val allAllowedState: MutableState<Boolean>,
    private val selectedTypesState: MutableState<Set<String>>,
    private val mimeSupportingTextState: MutableState<String>,
    private val extensionSupportingTextState: MutableState<String>,
) {
    /**
     * Declared as a ColumnScope extension operator, so a caller invokes the instance from inside a
     * column's content lambda.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Card Header
            Text(
                text = "Allowed File Types",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )

            // Allow All Types Section
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the label column all the width the switch does not take, so
                // long description text wraps instead of pushing the switch out of the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = "Allow All File Types",
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Medium,
                    )
                    Text(
                        text = "When enabled, all file types are allowed regardless of extension or MIME type",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                    )
                }
                // The toggle writes straight into the shared flag. Every branch below reads
                // allAllowedState.value, so flipping it recomposes the notice, the card colours
                // and the summary fields together.
                Switch(
                    checked = allAllowedState.value,
                    onCheckedChange = { allAllowedState.value = it },
                )
            }

            HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))

            // Notice while all types are allowed, selection hint otherwise
            if (allAllowedState.value) {
                // With the flag on, the notice from UploadInfoNotice sits on a small-shaped
                // surface tinted primaryContainer at 30% alpha.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.small,
                    color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f),
                    content = { UploadInfoNotice() },
                )
            } else {
                Text(
                    text = "Select the types of files that can be uploaded. Each type includes specific MIME types and extensions.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                )
            }

            // This spacer adds to the 16.dp arrangement gaps on either side, so the notice or hint
            // sits 16 + 8 + 16 = 40.dp above the first category card.
            Spacer(modifier = Modifier.height(8.dp))

            // File type categories
            fileCategories.forEach { category ->
                val isSelected = selectedTypesState.value.contains(category.type)
                // Selection picks the hue and the allow-all flag lowers the alpha. Selected cards
                // use primaryContainer at 0.3, or 0.2 when everything is allowed. Unselected cards
                // use surfaceVariant fully opaque, or at 0.5 when everything is allowed, so the
                // whole list looks muted while restrictions are off.
                val cardColor =
                    if (isSelected) {
                        MaterialTheme.colorScheme.primaryContainer.copy(alpha = if (allAllowedState.value) 0.2f else 0.3f)
                    } else {
                        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = if (allAllowedState.value) 0.5f else 1f)
                    }

                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors =
                        CardDefaults.cardColors(
                            containerColor = cardColor,
                        ),
                ) {
                    // A FileTypeRow is built for each category and then invoked with the card's
                    // ColumnScope as argument, the same pattern this class follows. It receives
                    // the state objects themselves rather than their current values, so it shares
                    // them with this card instead of holding a snapshot.
                    FileTypeRow(
                        fileType = category,
                        selectedTypes = selectedTypesState,
                        enabled = allAllowedState,
                    )(this)
                }
            }

            // Summary of allowed MIME types and extensions (disabled fields)
            OutlinedTextField(
                value = if (allAllowedState.value) "All MIME types allowed" else mimeSupportingTextState.value,
                onValueChange = {},
                modifier = Modifier.fillMaxWidth(),
                enabled = false,
                label = { Text("Allowed MIME Types") },
                supportingText = { Text(if (allAllowedState.value) "File type restrictions are disabled" else "Auto-generated based on selected file types above") },
            )

            // Both summary fields are disabled and have a no-op onValueChange, so they only
            // display text. While the flag is on they show fixed text and ignore the
            // supporting-text states; otherwise they show those states' current strings.
            OutlinedTextField(
                value = if (allAllowedState.value) "All extensions allowed" else extensionSupportingTextState.value,
                onValueChange = {},
                modifier = Modifier.fillMaxWidth(),
                enabled = false,
                label = { Text("Allowed Extensions") },
                supportingText = { Text(if (allAllowedState.value) "File type restrictions are disabled" else "Auto-generated based on selected file types above") },
            )
        }
    }
}
