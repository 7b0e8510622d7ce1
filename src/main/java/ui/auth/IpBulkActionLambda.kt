package ui.auth

import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.ipcard.IpBulkActionJob
import ui.ipcard.IpDisplayInfo

/**
 * Click handler of the client list's bulk buttons: mode 1 is Block, 2 is Unblock. It starts
 * IpBulkActionJob over the selected IPs, which reads 0 as block and anything else as unblock.
 */
class IpBulkActionLambda(
    private val scope: CoroutineScope,
    private val selectedIps: MutableState<Set<String>>,
    private val ipList: MutableState<List<IpDisplayInfo>>,
    private val authManager: AuthManager,
    private val selectionMode: MutableState<Boolean>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        val jobMode = if (mode == 1) 0 else 1
        scope.launch { IpBulkActionJob(selectedIps, ipList, authManager, selectionMode, jobMode).run() }
    }
}
