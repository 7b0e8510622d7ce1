/*
 * Draws one selectable row for a file type inside a column. The row has a checkbox, ticked when
 * the type's key is in the shared selected set, followed by the type's name, description, MIME
 * types and extensions. The selection set and the lock flag are both caller-owned state that is
 * read during composition, so a change to either from outside redraws the row. Checkbox changes
 * are handed to a FileTypeToggle built from those same two states.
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
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.jalririx.admin.FileTypeToggle

/**
 * Implements the composable function type taking a ColumnScope, so an instance can be passed
 * anywhere column content is expected.
 */
class FileTypeRow(
    private val fileType: FileTypeInfo,
    private val selectedTypes: MutableState<Set<String>>,
    private val enabled: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        val typeInfo = fileType
        val mutableState = selectedTypes
        // While this flag is set, the checkbox is locked and the texts are dimmed
        val mutableState2 = enabled
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Membership is tested on the type key, not the display name, so the shared set must
            // hold typeInfo.type values for the tick to show.
            val checked = mutableState.value.contains(typeInfo.type)
            // The toggle is remembered with typeInfo as its key, so it is rebuilt only when this
            // row shows a different file type, not on every recomposition.
            Checkbox(
                checked = checked,
                onCheckedChange = remember(typeInfo) { FileTypeToggle(typeInfo, mutableState2, mutableState, 3) },
                enabled = !mutableState2.value
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Weight 1 gives the text column all the width left after the checkbox and the 12dp
            // spacer, so long lists wrap instead of running past the row.
            Column(
                modifier = Modifier.weight(1.0f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    typeInfo.displayName,
                    color = if (mutableState2.value) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f) else MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleSmall
                )
                // The description dims from 0.7 to 0.5 alpha while locked, so it stays fainter
                // than the name in both states.
                Text(
                    typeInfo.description,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = if (mutableState2.value) 0.5f else 0.7f),
                    style = MaterialTheme.typography.bodySmall
                )
                Spacer(modifier = Modifier.height(4.dp))
                // Entries are joined with ", ". For example, ["image/png", "image/jpeg"] shows
                // "MIME Types: image/png, image/jpeg", and an empty list leaves only the label.
                Text(
                    "MIME Types: " + typeInfo.mimeTypes.joinToString(", "),
                    color = MaterialTheme.colorScheme.primary.copy(alpha = if (mutableState2.value) 0.6f else 1.0f),
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    "Extensions: " + typeInfo.extensions.joinToString(", "),
                    color = MaterialTheme.colorScheme.secondary.copy(alpha = if (mutableState2.value) 0.6f else 1.0f),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
