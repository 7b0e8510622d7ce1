/*
 * Chooses which screen fills the app's root area from the current value of a shared Screen state,
 * and pads each one by the scaffold's inner padding. Navigation is just assignment: a screen's
 * lambdas write a new Screen into screenState, and the next recomposition picks the matching
 * branch. Most callbacks pass straight through from the constructor. HOME also gets inline lambdas
 * that switch to video selection, IP management or auth settings, or that raise the dialog flag.
 * Server status and the local URL are read from renraRenState on each recomposition.
 */
package app.jalririx.ui2

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalContext
import admanager.AdController
import app.jalririx.auth.AuthManager
import app.renraren.ActiveQuickSharesScreen
import app.renraren.RenraRenSelectionScreen
import ui.auth.AuthSettingsScreen
import app.ui.videopreview.VideoSelectionScreen
import ui.ipcard.ipManagementScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uploadscreen.UploadManagementScreen

/**
 * screenState, dialogState and renraRenState are held, not owned: whoever builds this class keeps
 * the same holders, and writes from either side show up in both.
 */
class AppRootContent2(
    private val onBackClick: () -> Unit,
    private val onHomeClick: (String) -> Unit,
    private val onSettingsClick: (Boolean) -> Unit,
    private val onSignOutClick: () -> Unit,
    private val onConnectClick: () -> Unit,
    private val onItemClick: (String) -> Unit,
    private val onToggle: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onDelete: (Boolean) -> Unit,
    private val onSelect: (Boolean) -> Unit,
    private val onDismiss: (Boolean) -> Unit,
    private val onPageChange: () -> Unit,
    private val uiState: AdController,
    private val onFileEnabledChange: () -> Unit,
    private val scope: CoroutineScope,
    private val screenState: MutableState<Screen>,
    private val renraRenState: State<MainUiState>,
    private val dialogState: MutableState<Boolean>,
    private val onAuthDismiss: () -> Unit,
    private val onTutorialTarget: (String, Rect) -> Unit
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Reading screenState.value here subscribes this composable to it, so any lambda that
        // assigns the state swaps the branch shown.
        when (screenState.value) {
            // Arguments are positional, so their order must match HomeScreen's parameters; several
            // share the type (Boolean) -> Unit, and a reordering would swap them without a type
            // error.
            Screen.HOME -> HomeScreen(
                renraRenState.value,
                onBackClick,
                onHomeClick,
                onSettingsClick,
                onSignOutClick,
                onConnectClick,
                onItemClick,
                onToggle,
                onRefresh,
                onDelete,
                { screenState.value = Screen.VIDEO_SELECTION },
                onSelect,
                onDismiss,
                onPageChange,
                { dialogState.value = true },
                { screenState.value = Screen.IP_MANAGEMENT },
                { screenState.value = Screen.AUTH_SETTINGS },
                uiState,
                onTutorialTarget,
                Modifier.padding(innerPadding)
            )
            // The AuthManager is built from the composition's Context; the first lambda returns to
            // HOME, and the second forwards dismissal to onAuthDismiss.
            Screen.AUTH_SETTINGS -> Box(Modifier.padding(innerPadding), Alignment.TopStart) { val authInstance = AuthManager(LocalContext.current);
            AuthSettingsScreen(authInstance, { screenState.value = Screen.HOME }, { onAuthDismiss() })}
            // Gets the same pass-through onConnectClick as HOME, plus a back lambda that returns
            // to HOME.
            Screen.IP_MANAGEMENT -> Box(Modifier.padding(innerPadding), Alignment.TopStart) { val context: Context = LocalContext.current
            val authInstance2: AuthManager = AuthManager(LocalContext.current);
            // Its back button reads "Back to Main".
            ipManagementScreen(context, authInstance2, onConnectClick, {
                screenState.value = Screen.HOME
            })
            }
            // Below the top bar, like the others: their own bars (back, Active Shares) were under it.
            Screen.VIDEO_SELECTION -> Box(Modifier.padding(innerPadding)) {
                val context2 = LocalContext.current
                // Read from renraRenState during composition, so the video screen recomposes when
                // the server starts or stops.
                val isServerRunning = renraRenState.value.serverRunning
                VideoSelectionScreen(
                    context2,
                    isServerRunning,
                    { screenState.value = Screen.HOME },
                    { scope.launch { onFileEnabledChange() } }
                )
            }
            // This branch alone passes the padding as the screen's modifier instead of wrapping
            // the screen in a Box.
            Screen.UPLOAD_MANAGEMENT -> {
                UploadManagementScreen(
                    { screenState.value = Screen.HOME },
                    Modifier.padding(innerPadding)
                )
            }
            Screen.QUICK_SHARE -> Box(Modifier.padding(innerPadding)) {
                val context3: Context = LocalContext.current
                // Held only while QUICK_SHARE is shown; leaving this branch drops it, so returning
                // starts at the selection screen.
                val showActiveSharesState: MutableState<Boolean> = remember { mutableStateOf(false) }
                // Both screens share the QUICK_SHARE value; the active-shares close callback sets
                // the flag to false, and the selection screen's second callback sets it to true.
                if (showActiveSharesState.value) {
                    ActiveQuickSharesScreen(context3) { showActiveSharesState.value = false }
                } else {
                    // Server status and local URL come from the same MainUiState snapshot, so the
                    // selection screen sees both values together.
                    RenraRenSelectionScreen(
                        context3,
                        renraRenState.value.serverRunning,
                        renraRenState.value.localUrl,
                        { screenState.value = Screen.HOME },
                        { showActiveSharesState.value = true }
                    )
                }
            }
        }
    }
}
