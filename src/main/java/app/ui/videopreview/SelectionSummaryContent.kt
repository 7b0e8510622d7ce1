/*
 * Shows how many of the videos are selected, then one of two hint lines chosen by serverRunning.
 * When the server is running, the hint is a warning in the theme's error colour. Otherwise it is a
 * neutral note in onSurfaceVariant.
 */
package app.ui.videopreview

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The parameters are State holders, and reading .value here makes this composable recompose
 * whenever either collection changes. Star projections accept any element type, since only sizes
 * are read.
 */
@Composable
fun SelectionSummaryContent(
    serverRunning: Boolean,
    selectedVideos: State<Set<*>>,
    videos: State<List<*>>
) {
    Column {
        // For example, 3 selected out of 10 videos renders "3 of 10 videos selected for local
        // network streaming".
        Text(
            text = "${selectedVideos.value.size} of ${videos.value.size} videos selected for local network streaming",
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Only this flag chooses the hint, so callers must pass the current server status for the
        // right message to show.
        if (serverRunning) {
            Text(
                text = "⚠️ Server is running. Changes will apply immediately and may affect connected clients.",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        } else {
            Text(
                text = "You can start the server after saving.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
