package app.jalririx.ui

import app.jalririx.MainActivity

/**
 * Callbacks of the main screen that take a text and a flag; kind 1 is the admin popup's onApprove
 * (scanned text, whether a code was scanned).
 */
class IpEntry(
    private val activity: MainActivity,
    private val kind: Int
) : (String, Boolean) -> Unit {
    override fun invoke(qrData: String, scanned: Boolean) {
        // The outcome goes to the popup's states in the activity.
        val showResult = AdminApprovalCallback.showResultCallback(activity.adminScanResult, activity.adminScanState)
        if (scanned) {
            MainActivityActions.handleAdminApprovalAction(activity)(qrData, showResult)
        } else {
            showResult(false, "QR code scanning failed or was cancelled")
        }
    }
}
