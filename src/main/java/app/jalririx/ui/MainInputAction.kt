/*
 * Runs the main screen's one-argument actions, chosen by mode. Modes 0 to 2 take a Boolean toggle,
 * and any other mode takes a URL string. Each toggle first copies the new value into the view
 * model's UI state and then saves it through the settings manager. The screen therefore reflects
 * the change before storage is written.
 */
package app.jalririx.ui

import android.content.Intent
import androidx.lifecycle.viewModelScope
import app.jalririx.MainActivity
import app.jalririx.ui2.VideoSelectionUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.update

/** One-argument callbacks of the main screen; [mode] selects the action run on [activity]. */
class MainInputAction(
    private val activity: MainActivity,
    private val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // p1 is cast without a check, so a non-Boolean argument throws ClassCastException.
                val enabled = p1 as Boolean
                val viewModel = activity.viewModel
                val state = viewModel.mutableUiState
                state.update { it.copy(selectiveSharing = enabled) }
                viewModel.settingsManager.updateSelectiveSharing(enabled)
                // Only the selective sharing toggle also starts follow-up work in the view model's
                // scope on the IO dispatcher.
                viewModel.viewModelScope.launch(
                    Dispatchers.IO,
                    block = { VideoSelectionUpdater(activity, enabled, viewModel) }
                )
            }
            1 -> {
                val enabled = p1 as Boolean
                val viewModel = activity.viewModel
                val state = viewModel.mutableUiState
                state.update { it.copy(dlnaEnabled = enabled) }
                viewModel.settingsManager.updateDlnaEnabled(enabled)
            }
            2 -> {
                val enabled = p1 as Boolean
                val viewModel = activity.viewModel
                val state = viewModel.mutableUiState
                state.update { it.copy(enableOtherFiles = enabled) }
                viewModel.settingsManager.updateEnableOtherFiles(enabled)
            }
            else -> {
                // Mode 3, which the screen uses for sharing, reaches this branch. p1 must be a
                // String, and it is sent as plain text through a system chooser.
                val url = p1 as String
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, url)
                activity.startActivity(Intent.createChooser(intent, "Share OTT URL"))
            }
        }
    }
}
