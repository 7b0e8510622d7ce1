/*
 * Runs the main screen's argument-free actions against the shared MainActivity and its view model,
 * one action per constructor mode. Most modes either change the view model's mutable UI state by
 * copying the current state, or start a job in the view model's scope on the IO dispatcher. Mode
 * 10 builds a MainAction with mode 4 as its ad callback. As a result, the server starts after an
 * ad, or at once when no ad can be shown.
 */
package app.jalririx.ui

import android.content.Intent
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.jalririx.MainActivity
import app.jalririx.listeners.AdShowCallback
import app.jalririx.ui2.SelectedVideosLoader
import app.jalririx.ui2.StartStopServer
import app.jalririx.ui2.StatsRefreshJob
import app.jalririx.work.CoroutineBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.update

/** No-argument callbacks of the main screen; [mode] selects the action run on [activity]. */
class MainAction(
    private val activity: MainActivity,
    private val mode: Int
) : Function0<Unit> {
    override fun invoke() {
        // Any mode not matched below falls to the else branch, including mode 11, which the main
        // screen uses.
        when (mode) {
            0 -> {
                // The tree picker is asked for read, write and persistable grants on the chosen
                // directory. openFolderLauncher handles the result.
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                activity.openFolderLauncher.launch(intent)
            }
            1 -> {
                val viewModel = activity.viewModel
                viewModel.viewModelScope.launch(Dispatchers.IO, block = StatsRefreshJob(activity, viewModel, null))
            }
            2 -> {
                val viewModel = activity.viewModel
                val state = viewModel.mutableUiState
                val folderUri = state.value.selectedFolderUri
                // Restart indexing of the selected folder unless it is already running
                if (folderUri != null && !state.value.isIndexing) {
                    // The stored index state for this folder is reset to 0L synchronously, before
                    // the IO job is launched, so the reset is written before the job runs.
                    viewModel.settingsManager.updateIndexState(folderUri, 0L)
                    viewModel.viewModelScope.launch(
                        Dispatchers.IO,
                        block = CoroutineBlock(viewModel, activity, folderUri, null, 5) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
            3 -> {
                val viewModel = activity.viewModel
                viewModel.viewModelScope.launch(Dispatchers.IO, block = SelectedVideosLoader(activity, viewModel, null))
            }
            4 -> {
                activity.viewModel.startServer(activity)
            }
            5 -> {
                val state = activity.viewModel.mutableUiState
                // Dismissing a server error means clearing serverError in the UI state.
                state.update { it.copy(serverError = null) }
            }
            6 -> {
                val viewModel = activity.viewModel
                viewModel.refreshSettings(activity)
            }
            7 -> {
                val viewModel = activity.viewModel
                // Mode 7 counts this dismissal and only hides the prompt. Mode 8 below instead
                // calls setServerOnboardingDismissed. Both modes set showServerOnboarding to
                // false.
                viewModel.onboardingPreferences.incrementDismissCount()
                val state = viewModel.mutableUiState
                state.update { it.copy(showServerOnboarding = false) }
            }
            8 -> {
                val viewModel = activity.viewModel
                viewModel.onboardingPreferences.setServerOnboardingDismissed()
                val state = viewModel.mutableUiState
                state.update { it.copy(showServerOnboarding = false) }
            }
            9 -> {
                // Resets the admin approval popup's inputs: the busy flag is cleared and the
                // pending IP and device are emptied.
                activity.isBusy.value = false
                activity.setPendingIp("")
                activity.setPendingDevice("")
            }
            10 -> {
                val adManager = activity.adManager
                if (adManager != null) {
                    // Start the server once the ad is done, or right away if no ad can be shown
                    val onAdFinished = MainAction(activity, 4)
                    val startAppAd = adManager.startAppAd
                    // Each of the three inner branches ends by running onAdFinished, either
                    // directly or through the ad callback, so the server start is never skipped.
                    if (startAppAd == null) {
                        Log.w(
                            "AdManager",
                            "[AdManager][showAd] StartAppAd not initialized, executing callback immediately"
                        )
                        onAdFinished.invoke()
                    } else if (!adManager.isAdLoaded) {
                        Log.w(
                            "AdManager",
                            "[AdManager][showAd] Ad not ready, executing callback immediately (ad was not preloaded)"
                        )
                        // Loading is started for a later attempt but is not awaited, and the
                        // server starts right away.
                        adManager.loadAd()
                        onAdFinished.invoke()
                    } else {
                        try {
                            // AdShowCallback receives onAdFinished, so the server start runs on
                            // the ad's callback path.
                            startAppAd.showAd(AdShowCallback(19, adManager, onAdFinished))
                        } catch (e: Exception) {
                            // If showing the ad throws, the server is still started, so the user's
                            // start action is not lost.
                            Log.e("AdManager", "[AdManager][showAd] Exception while showing ad", e)
                            onAdFinished.invoke()
                        }
                    }
                } else {
                    Log.w(
                        "MainActivity",
                        "[MainActivity][onStartServer] Ad manager not initialized, starting server without ad"
                    )
                    // Without an ad manager, this branch has the same effect as mode 4, called
                    // directly.
                    activity.viewModel.startServer(activity)
                }
            }
            else -> {
                val viewModel = activity.viewModel
                viewModel.viewModelScope.launch(Dispatchers.IO, block = StartStopServer(activity, viewModel, null))
            }
        }
    }
}
