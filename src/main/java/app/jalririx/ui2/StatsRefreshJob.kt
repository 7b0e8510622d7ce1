/*
 * Gathers server and library figures into the view model's ui state. It takes a StatsTracker
 * snapshot and counts the stored videos. When the server is marked running but the tracker shows
 * zero bytes and zero uptime, it falls back to the stored server stats. It then writes a Stats
 * value and, under selective sharing, the selected count. StatsRefreshJob wraps this as a
 * launchable block that ignores its scope.
 */
package app.jalririx.ui2

import android.content.Context
import android.util.Log
import app.jalririx.data.AppDatabase
import app.jalririx.server.StatsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal suspend fun refreshStats(viewModel: MainViewModel, context: Context) {
    try {
        val currentServerState = StatsTracker.snapshot()

        // A failing video query counts as 0, so the tracker figures still reach the screen.
        val videoCount = try {
            AppDatabase.get(context).videoDao().getAll().size
        } catch (e: Throwable) {
            0
        }

        var finalTotalBytes = currentServerState.totalBytesServed
        var finalUptime = currentServerState.uptimeMillis

        // Tracker reports nothing while the server runs: fall back to the stored stats
        if (viewModel.uiState.value.serverRunning && finalTotalBytes == 0L && finalUptime == 0L) {
            val dbStats = AppDatabase.get(context).serverStatsDao().getStats()
            if (dbStats != null) {
                finalTotalBytes = dbStats.totalBytesServed
                // Uptime is rebuilt from the stored start time: a start 90,000 ms before now gives
                // 90,000, while a start time of 0 or less gives 0.
                finalUptime = if (dbStats.serverStartTime > 0)
                    System.currentTimeMillis() - dbStats.serverStartTime
                else 0L
            }
        }

        viewModel.uiState.update { it.copy(
            stats = Stats(
                currentServerState.activeClientCount,
                videoCount,
                finalTotalBytes,
                finalUptime,
            ),
        ) }

        if (viewModel.uiState.value.selectiveSharing) {
            val sel = AppDatabase.get(context).videoDao().getSelectedCount()
            viewModel.uiState.update { it.copy(selectedVideoCount = sel) }
        }
    } catch (e: Throwable) {
        // Any failure, the fallback query included, is only logged, and the state keeps its last
        // stats.
        Log.e("MainViewModel", "Error refreshing stats", e)
    }
}

/** The stats refresh (MainAction 1) as a block to launch. */
class StatsRefreshJob(
    private val context: Context,
    private val viewModel: MainViewModel,
    completion: kotlin.coroutines.Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = refreshStats(viewModel, context)
}
