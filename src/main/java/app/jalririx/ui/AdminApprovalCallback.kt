/*
 * Builds (success, message) callbacks: one passes an admin decision on and then clears the
 * activity's request and login ids, and the other stores the outcome as a ScanResult and sets the
 * matching scan state.
 */
package app.jalririx.ui

import androidx.compose.runtime.MutableState
import app.jalririx.MainActivity
import app.jalririx.admin.ScanResult
import app.jalririx.admin.ScanState

fun interface AdminApprovalCallback : (Boolean, String) -> Unit {
    companion object {
        /**
         * The caller's callback runs before the ids are cleared, so it can still read the old
         * values.
         */
        fun onAdminDecisionCallback(callback: (Boolean, String) -> Unit, activity: MainActivity) =
            AdminApprovalCallback { approved, message ->
                callback(approved, message)
                // The pending request is finished, so forget its ids
                activity.updateRequestId("")
                activity.updateLoginId("")
            }

        fun showResultCallback(scanResult: MutableState<ScanResult?>, scanState: MutableState<ScanState>) =
            AdminApprovalCallback { success, message ->
                scanResult.value = ScanResult(message, success)
                scanState.value = if (success) ScanState.SUCCESS else ScanState.FAILED
            }
    }
}
