/*
 * Renders a files section inside an animated-visibility scope: a divider, a header row with the
 * file count and an enabled/disabled summary, then one row per file with a checkbox, name and
 * extension. The class keeps no state of its own. Checkbox states come straight from the list the
 * caller passes in, and ticking a box only reports the new value through the callback, so the
 * caller must apply it and supply updated data for the screen to change.
 */
package app.renraren

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.jalririx.data.RenraRenFile
import app.jalririx.data.VideoEntity

/**
 * Each pair joins a RenraRenFile, which supplies the checkbox state, with a VideoEntity, which
 * supplies the labels and is the value handed to onToggle.
 */
class RenraRenFilesContent(
    val files: List<Pair<RenraRenFile, VideoEntity>>,
    val enabledCount: Int,
    val onToggle: (VideoEntity, Boolean) -> Unit
) {
    /**
     * Declared as an extension on AnimatedVisibilityScope, so it can only be called from an
     * AnimatedVisibility content lambda, though the body uses none of the scope's members.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(
            Modifier.Companion,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.Companion.height(16.dp))
            Divider()
            Spacer(Modifier.Companion.height(12.dp))

            val totalFiles = files.size
            Row(
                Modifier.Companion.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "Files (${totalFiles})",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Companion.Bold
                )
                // The disabled figure is derived rather than counted, as files.size minus
                // enabledCount; for example, 5 files with enabledCount 3 shows "3 enabled, 2
                // disabled". enabledCount is taken as given and not recounted from the isEnabled
                // flags.
                Text(
                    "$enabledCount enabled, ${totalFiles - enabledCount} disabled",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            Spacer(Modifier.Companion.height(8.dp))

            // Rows follow list order; an empty list leaves only the header, showing "Files (0)".
            for ((qsFile, videoEntity) in files) {
                Row(
                    Modifier.Companion.fillMaxWidth().padding(vertical = 4.dp, horizontal = 0.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The box reflects isEnabled on every recomposition, so it stays unchanged
                    // until the caller supplies new data.
                    val checked = qsFile.isEnabled
                    androidx.compose.material3.Checkbox(
                        checked = checked,
                        onCheckedChange = { isChecked ->
                            onToggle(
                                videoEntity,
                                isChecked
                            )
                        }
                    )
                    Spacer(Modifier.Companion.width(8.dp))
                    // weight(1f) gives the text column whatever width the checkbox and spacer
                    // leave, which bounds the name so its single-line ellipsis can apply.
                    Column(
                        Modifier.Companion.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            videoEntity.displayName,
                            style = MaterialTheme.typography.bodyMedium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The extension is uppercased for display, so "mp4" shows as "MP4".
                        Text(
                            videoEntity.fileExtension.uppercase(),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
    }
}
