package app.renraren

import androidx.compose.runtime.MutableState
import app.jalririx.data.AppDatabase
import app.jalririx.data.RenraRen
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects active shares from the DAO and hands each emission to [RenraRenSelectionEffect] (mode 0):
 * the list goes into [shareState], [selectedShare] (the loading flag) turns false and
 * [loadingState] (the ids of the expanded shares) keeps only ids still listed.
 */
@Suppress("UNCHECKED_CAST")
suspend fun ActiveSharesCollector(
    database: AppDatabase,
    shareState: MutableState<List<RenraRen>>,
    selectedShare: MutableState<Boolean>,
    loadingState: MutableState<Set<Long>>
) {
    // collectLatest cancels the handling of an earlier list when a newer one arrives. It suspends
    // until the flow ends or the caller is cancelled.
    database.renraRenDao()
        .observeAllActive()
        .collectLatest(RenraRenSelectionEffect(shareState, selectedShare, loadingState, null) as suspend (List<RenraRen>) -> Unit)
}
