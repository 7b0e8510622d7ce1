/*
 * Renders one lazy-grid cell per index by looking up the video, deriving its selected flag from
 * the shared id set, and building a selectable card with selection and preview callbacks. The
 * MutableState holders are fields of this one object, so every cell it renders reads and passes on
 * the same selection, focus, download and menu state.
 */
package app.ui.videopreview

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.renraren.VideoSelectionToggle
import ui.ipcard.IpActionLambda
import app.jalririx.data.VideoEntity

class VideoGridItemContent(
    private val videos: List<VideoEntity>,
    private val selectedIds: MutableState<Set<Long>>,
    private val focusedId: MutableState<Any?>,
    private val downloadState: MutableState<Any?>,
    private val menuState: MutableState<Any?>
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        // The index must lie within videos, or the list lookup throws.
        val video = videos[index]
        // Reading selectedIds.value during composition makes this cell recompose when the set
        // changes.
        val selected = video.id in selectedIds.value
        // Callbacks are cached per video so the card is not recomposed needlessly
        val onToggleSelection = remember(video) { VideoSelectionToggle(video, selectedIds, 1) }
        val onAction = remember(video) { IpActionLambda(video, focusedId, downloadState, menuState) }
        VideoSelectCard(
            video = video,
            isSelected = selected,
            // The toggle takes the new checked value.
            onToggle = { onToggleSelection(!selected) },
            onPreview = onAction,
            modifier = Modifier.animateItemPlacement()
        )
    }
}
