package androidx.room

import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ui.ipcard.ActionFeedback
import ui.ipcard.EntryCallback
import ui.ipcard.IpDisplayInfo

/**
 * Suspend body picked by kind. Kind 4 is the IP card's Block (EntryCallback mode 1): the IP goes on
 * the blacklist and its card shows "IP blocked" with an undo, which is EntryCallback mode 0
 * (CoroutineBlock kind 6: off the blacklist again, feedback dropped).
 */
@Suppress("UNCHECKED_CAST")
class e_2(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            4 -> {
                val authManager = arg0 as AuthManager
                val ip = arg1 as IpDisplayInfo
                val feedback = arg2 as MutableState<Map<String, ActionFeedback>>
                authManager.blacklistIp(ip.ip, "Manually blocked")
                feedback.value = feedback.value + (ip.ip to ActionFeedback("IP blocked",
                    EntryCallback(arg3 as CoroutineScope, authManager, ip, feedback as MutableState<Any?>, 0)))
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
