/*
 * Applies a block or an unblock to the selected IPs that need it, then clears the selection and
 * sets busy back to false.
 */
package ui.ipcard

import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager

class IpBulkActionJob(
    val selectedIps: MutableState<Set<String>>,
    val ipList: MutableState<List<IpDisplayInfo>>,
    val authManager: AuthManager,
    val busy: MutableState<Boolean>,
    val mode: Int, // 0 = block, 1 = unblock
) {
    suspend fun run() {
        // Only IPs found in ipList whose blocked flag differs from the target are kept, and
        // unknown IPs give null and are dropped. For example, blocking {a, b} when b is already
        // blocked processes only a.
        val toProcess = selectedIps.value.filter { ip ->
            when (mode) {
                0 -> ipList.value.find { it.ip == ip }?.isBlocked == false
                else -> ipList.value.find { it.ip == ip }?.isBlocked == true
            }
        }
        toProcess.forEach { ip ->
            when (mode) {
                0 -> authManager.blacklistIp(ip, "Manually blocked")
                else -> authManager.removeFromBlacklist(ip)
            }
        }
        // This runs only after every call above returns, so the selection stays visible while the
        // job works.
        selectedIps.value = emptySet()
        busy.value = false
    }
}
