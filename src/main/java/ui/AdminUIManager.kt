package ui

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.jalririx.admin.AdminManager
import app.jalririx.admin.AdminNotificationManager
import androidx.room.approveFromScan
import b6.ActionCoroutine

/**
 * Tells the user about an admin login request: a notification, and the in-app popup through
 * [onAdminRequest] while the app is in front.
 */
class AdminUIManager(
    private val context: Context,
    val repository: AdminManager,
    val notifier: AdminNotificationManager
) {
    var onAdminRequest: ((String, String) -> Unit)? = null

    fun isAppInForeground(): Boolean =
        ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    suspend fun handleAdminLoginRequestStatic(requestId: String) {
        ActionCoroutine(4, this, requestId).invoke(null)
    }

    /** The popup's scan: approves [requestId] when the scanned code holds it. */
    suspend fun handleAdminApproval(requestId: String, qrData: String, callback: (Boolean, String) -> Unit) {
        approveFromScan(requestId, qrData, callback, this)
    }

    companion object {
        @Volatile
        var instance: AdminUIManager? = null
    }
}
