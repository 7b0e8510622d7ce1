/*
 * Draws one row of a lazy list, picking one of two layouts by kind and casting its loosely typed
 * arguments to match. For kind 0 the arguments are a CoroutineScope, an AuthManager, IpDisplayInfo
 * items, a Set of selected IPs, a Boolean and a map from IP to ActionFeedback. Each such row is an
 * ipCard, plus an IpCardContent strip when that IP has feedback. Any other kind reads them as a
 * MainViewModel, a Context, RenraRen items, a map from share id to file pairs and a set of
 * selected share ids, and draws a RenraRenCard. Reading the states' values during composition
 * makes the row recompose when they change.
 */
package ui.ipcard

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.jalririx.auth.AuthManager
import app.jalririx.data.RenraRen
import actions.ShareAction
import callbacks.ShareCallback
import app.renraren.RenraRenCard
import app.jalririx.data.RenraRenFile
import app.jalririx.data.VideoEntity
import app.renraren.ToggleShareSelection
import selection.ToggleSelection
import app.jalririx.ui2.MainViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Lazy list item content: kind 0 shows IP rows, any other kind shows quick share rows.
 */
@Suppress("UNCHECKED_CAST")
class LazyItemsContent(
    private val items: List<*>,
    private val source: Any?,
    private val dependency: Any?,
    private val selectedIds: MutableState<*>,
    private val flag: MutableState<*>,
    private val entryMap: MutableState<*>,
    private val kind: Int
) {
    /**
     * index must lie within items. A kind that doesn't match the argument types fails with a
     * ClassCastException at the casts below.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        if (kind == 0) {
            val kotlinxCoroutinesCoroutineScope = source as CoroutineScope
            val authManager = dependency as AuthManager
            val item = items[index] as IpDisplayInfo
            val contains: Boolean = (selectedIds.value as Set<*>).contains(item.ip)
            val flagValue: Boolean = flag.value as Boolean

            // This is remembered per item, so a row keeps one toggle object across recompositions
            // and gets a new one only when its item changes.
            val toggleSelection: ToggleSelection = remember(item) {
                ToggleSelection(item, selectedIds)
            }
            // Both IpActionLambda objects share entryMap but use different constructor argument
            // orders. They are passed to ipCard as separate callbacks.
            val ipActionLambda: IpActionLambda = remember(kotlinxCoroutinesCoroutineScope, authManager, item) {
                IpActionLambda(kotlinxCoroutinesCoroutineScope, authManager, item, entryMap as MutableState<Any?>, 1)
            }
            val ipActionLambda2: IpActionLambda = remember(kotlinxCoroutinesCoroutineScope, authManager, item) {
                IpActionLambda(kotlinxCoroutinesCoroutineScope, item, authManager, entryMap as MutableState<Any?>)
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ipCard(item, contains, flagValue, toggleSelection, ipActionLambda, ipActionLambda2)
                // Feedback is looked up by the row's IP. When there is no entry, nothing is drawn
                // under the card.
                val entry = (entryMap.value as Map<*, *>)[item.ip] as ActionFeedback?
                if (entry != null) {
                    // Only the bottom corners are rounded and the top gap is 4dp, so the strip
                    // sits just below the IP card.
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 4.dp, end = 16.dp),
                        shape = RoundedCornerShape(bottomStart = 12.dp, bottomEnd = 12.dp),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer)
                    ) {
                        // with brings IpCardContent's member extension into scope, and the Card's
                        // ColumnScope content supplies its receiver.
                        with(IpCardContent(entry)) { invoke() }
                    }
                }
            }
        } else {
            val viewModel = source as MainViewModel
            val context = dependency as Context
            val share = items[index] as RenraRen
            // A share id missing from the map gives an empty list instead of null.
            val shareEntries = (selectedIds.value as Map<*, *>)[share.id] as List<*>? ?: emptyList<Any?>()
            val contains: Boolean = (flag.value as Set<*>).contains(share.id)

            // The two ToggleShareSelection objects work on different states: this one on flag, the
            // selected-id set read above, and the one further down on entryMap.
            val toggleShare: ToggleShareSelection = remember(share) {
                ToggleShareSelection(share, flag, 0)
            }
            val shareCallback: ShareCallback = remember(viewModel, context, share) {
                ShareCallback(viewModel, context, share, 2)
            }
            val shareAction: ShareAction = remember(viewModel, context, share) {
                ShareAction(viewModel, context, share)
            }
            val toggleShare2: ToggleShareSelection = remember(share) {
                ToggleShareSelection(share, entryMap, 1)
            }
            RenraRenCard(share, shareEntries as List<Pair<RenraRenFile, VideoEntity>>, contains, toggleShare, shareCallback, shareAction, toggleShare2)
        }
    }
}
