/*
 * Wraps activity behavior as two-argument actions for the UI: storing request and login ids and
 * opening the admin popup, starting admin approval on the activity's lifecycle scope, and
 * recording named screen bounds.
 */
package app.jalririx.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.lifecycleScope
import app.jalririx.MainActivity
import kotlinx.coroutines.launch

fun interface MainActivityActions<in A, in B> : (A, B) -> Unit {
    companion object {
        fun showAdminLoginPopupAction(activity: MainActivity) =
            MainActivityActions<String, String> { requestId, loginId ->
                activity.updateRequestId(requestId)
                activity.updateLoginId(loginId)
                activity.showAdminPopup.value = true
            }

        fun handleAdminApprovalAction(activity: MainActivity) =
            MainActivityActions<String, (Boolean, String) -> Unit> { qrData, callback ->
                activity.lifecycleScope.launch(block = AppCoroutine.handleAdminApproval(activity, qrData, callback))
            }

        fun recordBoundsAction(state: MutableState<Map<String, Rect>>) =
            MainActivityActions<String, Rect> { key, bounds ->
                state.value = state.value + (key to bounds)
            }
    }
}
