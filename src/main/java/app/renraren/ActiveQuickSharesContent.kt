/*
 * Shows the body of the active quick shares screen: a spinner while loading, an empty-state
 * message when there are no shares, and otherwise a scrolling list with one card per share. The
 * caller owns every state holder. This code reads only isLoading and quickShares to pick a branch,
 * and passes the file map, expanded ids and delete-dialog id unchanged to LazyItemsContent, which
 * builds each card. The branches are checked in order, so loading hides whatever list is already
 * held.
 */
package app.renraren

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import ui.ipcard.LazyItemsContent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.jalririx.data.RenraRen
import app.jalririx.data.RenraRenFile
import app.jalririx.data.VideoEntity
import app.jalririx.ui2.MainViewModel

@Composable
internal fun ActiveQuickSharesContent(
    padding: PaddingValues,
    viewModel: MainViewModel,
    context: Context,
    isLoading: MutableState<Boolean>,
    quickShares: MutableState<List<RenraRen>>,
    shareFiles: MutableState<Map<Long, List<Pair<RenraRenFile, VideoEntity>>>>,
    expandedIds: MutableState<Set<Long>>,
    deleteDialogId: MutableState<Long?>
) {
    // The first true branch wins, so a non-empty list is still hidden behind the spinner while
    // isLoading is true.
    when {
        isLoading.value -> {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
        // This is reached only when loading has finished and the list holds no shares.
        quickShares.value.isEmpty() -> {
            // The scaffold insets are applied first, then an extra 16dp margin, so the message
            // never touches the bars or screen edges.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = null,
                        modifier = Modifier.size(64.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Text(
                        text = "No Active Quick Shares",
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        text = "Create a quick share link to see it here",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
        else -> {
            // Use LazyColumn for scrollable content
            val cards: LazyListScope.() -> Unit = remember(viewModel, context) {
                {
                    // The lambda reads quickShares.value when it runs rather than capturing the
                    // list. Remembering it keyed only on viewModel and context therefore still
                    // shows list changes, but new holder objects passed in are not picked up until
                    // one of those keys changes.
                    RenraRenListContent(
                        quickShares = quickShares,
                        viewModel = viewModel,
                        context = context,
                        shareFiles = shareFiles,
                        expandedIds = expandedIds,
                        deleteDialogId = deleteDialogId
                    )
                }
            }

            // Cards are spaced 12dp apart and inset 16dp from each side, inside the scaffold
            // padding.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = cards
            )
        }
    }
}

/**
 * One card a share, with the arguments the list's item glue passes (ui/ipcard LazyItemsContent,
 * kind 1): its files, whether it is expanded, the expand toggle, the file switch, the card click
 * and the delete request.
 */
internal fun LazyListScope.RenraRenListContent(
    quickShares: MutableState<List<RenraRen>>,
    viewModel: MainViewModel,
    context: Context,
    shareFiles: MutableState<Map<Long, List<Pair<RenraRenFile, VideoEntity>>>>,
    expandedIds: MutableState<Set<Long>>,
    deleteDialogId: MutableState<Long?>
) {
    // Items are keyed by share id, so each card's item state follows its share when the list
    // shrinks or reorders. LazyColumn requires unique keys, so two shares with the same id in the
    // list will throw. Every index is looked up in the current list value when the item is
    // composed.
    items(quickShares.value.size, key = { quickShares.value[it].id }) { index ->
        with(LazyItemsContent(quickShares.value, viewModel, context, shareFiles, expandedIds, deleteDialogId, 1)) { invoke(index) }
    }
}
