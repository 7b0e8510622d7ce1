package app.renraren

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.jalririx.data.RenraRen
import app.jalririx.data.RenraRenFile
import app.jalririx.data.VideoEntity

/**
 * Body of a share's card: request id, countdown (in the error colour once expired), expiry date
 * and enabled file count, the expand chevron and the delete icon; the file list below while
 * expanded.
 */
@Composable
internal fun RenraRenCardContent(
    isExpanded: Boolean,
    files: List<Pair<RenraRenFile, VideoEntity>>,
    onExpandToggle: () -> Unit,
    share: RenraRen,
    isExpired: Boolean,
    remainingTime: String,
    expiresAtStr: String,
    enabledFileCount: Int,
    onCardClick: () -> Unit,
    onShowDelete: () -> Unit,
    onFileToggle: (Long, Boolean) -> Unit
) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onCardClick).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    "Request ID: ${share.requestId}",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    remainingTime,
                    color = if (isExpired) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    "Expires: $expiresAtStr",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    "$enabledFileCount of ${files.size} files enabled",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            IconButton(onClick = onExpandToggle) {
                Icon(
                    if (isExpanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                    contentDescription = if (isExpanded) "Collapse" else "Expand to view files"
                )
            }
            IconButton(onClick = onShowDelete) {
                Icon(Icons.Default.Delete, contentDescription = "Delete", tint = MaterialTheme.colorScheme.error)
            }
        }
        AnimatedVisibility(visible = isExpanded) {
            with(RenraRenFilesContent(files, enabledFileCount) { video, checked -> onFileToggle(video.id, checked) }) { Content() }
        }
    }
}
