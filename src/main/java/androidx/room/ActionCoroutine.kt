package androidx.room

import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ui.ipcard.ActionFeedback
import ui.ipcard.IpDisplayInfo

/**
 * Suspend body picked by kind. Kind 5 is the undo of an IP card's Unblock (ScopeLaunchAction, from
 * unblockIp): the IP goes back on the blacklist with the reason it had, and its feedback is dropped.
 */
@Suppress("UNCHECKED_CAST")
class ActionCoroutine(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            5 -> {
                val ip = arg1 as IpDisplayInfo
                val feedback = arg3 as MutableState<Map<String, ActionFeedback>>
                (arg0 as AuthManager).blacklistIp(ip.ip, arg2 as String)
                feedback.value = feedback.value - ip.ip
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
