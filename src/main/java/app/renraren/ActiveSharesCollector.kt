package app.renraren

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.jalririx.data.AppDatabase
import kotlinx.coroutines.flow.collectLatest

/**
 * Kept as object vals so every recomposition receives the same lambda instances.
 */
object RenraRenSelectionLambdas {
    val shareIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Share, contentDescription = null)
    }
    /** Label of the first button in the share action bar. */
    val lambdaG: @Composable RowScope.() -> Unit = { Text(text = "Delete") }
    /** Label of the second button in the share action bar. */
    val lambdaH: @Composable RowScope.() -> Unit = { ActiveSharesButtonLabel() }
}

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
