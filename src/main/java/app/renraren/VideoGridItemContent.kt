/*
 * Renders one cell of a file grid. It takes the item at index, marks it selected if its id is in
 * selectedIds, and hands the card a selection toggle plus a click handler that routes the file to
 * one of five viewer states.
 */
package app.renraren

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.jalririx.data.VideoEntity

@Composable
fun LazyGridItemScope.VideoGridItemContent(
    index: Int,
    videos: List<VideoEntity>,
    selectedIds: MutableState<Set<Long>>,
    videoState: MutableState<VideoEntity?>,
    pdfState: MutableState<VideoEntity?>,
    imageState: MutableState<VideoEntity?>,
    audioState: MutableState<VideoEntity?>,
    otherState: MutableState<VideoEntity?>
) {
    // The index must lie within videos, or this throws.
    val video = videos[index]
    // The set is read during composition, so the cell recomposes whenever selectedIds is replaced.
    val isSelected = video.id in selectedIds.value

    // Both callbacks are remembered per video, so recompositions caused by selection changes reuse
    // them instead of building new objects.
    RenraRenFileCard(
        video = video,
        isSelected = isSelected,
        onSelectionToggle = remember(video) { VideoSelectionToggle(video, selectedIds, 0) },
        onClick = remember(video) { VideoSelectionHandler(video, videoState, pdfState, imageState, audioState, otherState) }
    )
}
