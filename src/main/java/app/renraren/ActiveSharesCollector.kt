package app.renraren

import androidx.compose.runtime.MutableState
import app.jalririx.data.AppDatabase
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects active shares from the DAO and hands each emission to [RenraRenSelectionEffect].
 */
suspend fun ActiveSharesCollector(
    database: AppDatabase,
    shareState: MutableState<RenraRen?>,
    selectedShare: MutableState<RenraRen?>,
    loadingState: MutableState<Boolean>
) {
    // collectLatest cancels the handling of an earlier list when a newer one arrives. It suspends
    // until the flow ends or the caller is cancelled.
    database.renraRenDao()
        .observeAllActive()
        .collectLatest(RenraRenSelectionEffect(shareState, selectedShare, loadingState))
}
