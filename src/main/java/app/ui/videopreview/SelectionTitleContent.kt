/*
 * Builds a two-line title. The first line is a fixed bold white heading. The second is a smaller,
 * translucent count of selected videos, worded with "results" whenever the search query contains
 * any non-whitespace text.
 */
package app.ui.videopreview

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * Only .value is read from searchQuery and selectedVideos; nothing here writes to either mutable
 * holder.
 */
@Composable
fun SelectionTitleContent(
    videos: List<*>,
    searchQuery: MutableState<String>,
    selectedVideos: MutableState<Set<*>>
) {
    Column {
        Text(
            text = "Select Videos for Local Network",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
        // Show filtered count based on search
        val filteredVideos = if (!searchQuery.value.isBlank())
            "${selectedVideos.value.size} of ${videos.size} results selected"
        else
            "${selectedVideos.value.size} of ${videos.size} selected"
        // With query "cat", 2 selected and 5 videos, this reads "2 of 5 results selected". A query
        // of only spaces counts as blank and gives "2 of 5 selected".
        Text(
            text = filteredVideos,
            color = Color.White.copy(alpha = 0.8f),
            style = MaterialTheme.typography.bodySmall
        )
    }
}
