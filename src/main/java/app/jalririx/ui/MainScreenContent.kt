/*
 * Builds MainActivity's Compose content as three nested layers chosen by contentId. The default
 * layer applies AppTheme and renders layer 1. Layer 1 adds a background Surface and renders layer
 * 0. Layer 0 wires each screen callback to a MainAction, MainInputAction or
 * ViewModelFunctionReference with a fixed mode, passes them to AppRoot, and then adds the admin
 * approval popup. For example, Content() with contentId 2 runs AppTheme, then Surface, then the
 * main screen.
 */
package app.jalririx.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.jalririx.MainActivity
import app.jalririx.admin.AdminApprovalPopup
import app.jalririx.theme.AppTheme
import app.jalririx.ui2.AppRoot
import app.jalririx.ui2.MainViewModel

/** Content of MainActivity, selected by [contentId]: main screen (0), surface (1) or theme (other). */
class MainScreenContent(
    private val activity: MainActivity,
    private val contentId: Int
) {
    @Composable
    fun Content() {
        when (contentId) {
            0 -> {
                val uiState = activity.viewModel.uiState
                val bannerAdManager = activity.bannerAdManager
                val portViewModel = activity.viewModel
                // Callbacks are remembered against their key, so recompositions reuse the same
                // objects. New ones are created only when the activity or view model instance
                // changes.
                val onPortChanged = remember(portViewModel) {
                    // The final argument selects the behaviour: 0 validates and stores the port
                    // text, and 1 (below) toggles the custom port.
                    ViewModelFunctionReference(
                        1, portViewModel, MainViewModel::class.java, "onPortChanged",
                        "onPortChanged(Ljava/lang/String;)V", 0, 0
                    )
                }
                val toggleViewModel = activity.viewModel
                val onToggleUseCustomPort = remember(toggleViewModel) {
                    ViewModelFunctionReference(
                        1, toggleViewModel, MainViewModel::class.java, "onToggleUseCustomPort",
                        "onToggleUseCustomPort(Z)V", 0, 1
                    )
                }
                // These modes map to MainAction branches: 0 opens the folder picker, 10 starts the
                // server through the ad path, and 11 reaches the else branch.
                val onPickFolder = remember(activity) { MainAction(activity, 0) }
                val onStartServer = remember(activity) { MainAction(activity, 10) }
                val onStartStopServer = remember(activity) { MainAction(activity, 11) }
                val onShareUrl = remember(activity) { MainInputAction(activity, 3) }
                val onRefreshStats = remember(activity) { MainAction(activity, 1) }
                val onReindex = remember(activity) { MainAction(activity, 2) }
                val onSelectiveSharing = remember(activity) { MainInputAction(activity, 0) }
                val onLoadSelectedVideos = remember(activity) { MainAction(activity, 3) }
                val onDlnaToggled = remember(activity) { MainInputAction(activity, 1) }
                val onOtherFilesToggled = remember(activity) { MainInputAction(activity, 2) }
                val onDismissError = remember(activity) { MainAction(activity, 5) }
                val onRefreshSettings = remember(activity) { MainAction(activity, 6) }
                val onDismissServerOnboarding = remember(activity) { MainAction(activity, 7) }
                val onDismissServerOnboardingForever = remember(activity) { MainAction(activity, 8) }

                // AppRoot receives these callbacks positionally, so their order must match its
                // parameter list.
                AppRoot(
                    uiState, onPickFolder, onPortChanged, onToggleUseCustomPort, onStartServer,
                    onStartStopServer, onShareUrl, onRefreshStats, onReindex, onSelectiveSharing,
                    onLoadSelectedVideos, onDlnaToggled, onOtherFilesToggled, onDismissError,
                    onRefreshSettings, onDismissServerOnboarding, onDismissServerOnboardingForever,
                    bannerAdManager
                )
                val booleanValue: Boolean = activity.isBusy.value
                val str: String = activity.statusMessage.value
                // IpEntry with mode 1 is handed to the popup as its decision callback.
                val onAdminDecision = remember(activity) { IpEntry(activity, 1) }
                // Dismissing the popup uses mode 9, which clears the busy flag and the pending IP
                // and device.
                val onDismissAdminPopup = remember(activity) { MainAction(activity, 9) }
                AdminApprovalPopup(booleanValue, str, onAdminDecision, onDismissAdminPopup, scanStateHolder = activity.adminScanState)
            }
            1 -> {
                Surface(color = MaterialTheme.colorScheme.background) {
                    MainScreenContent(activity, 0).Content()
                }
            }
            else -> {
                AppTheme {
                    MainScreenContent(activity, 1).Content()
                }
            }
        }
    }
}
