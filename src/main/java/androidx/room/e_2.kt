package androidx.room

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager
import app.jalririx.ui2.MainViewModel
import app.jalririx.ui2.createRenraRenAction
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.ipcard.ActionFeedback
import ui.ipcard.EntryCallback
import ui.ipcard.IpDisplayInfo

/**
 * Suspend body picked by kind. Kind 4 is the IP card's Block (EntryCallback mode 1): the IP goes on
 * the blacklist and its card shows "IP blocked" with an undo, which is EntryCallback mode 0
 * (CoroutineBlock kind 6: off the blacklist again, feedback dropped). Kind 5 is "Create Link" of the
 * quick-share dialog (run on IO): creates the share of [fileIds] for the minutes given and puts its
 * request id and link into the dialog's states, or tells of the failure.
 */
@Suppress("UNCHECKED_CAST")
class e_2(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    completion: Continuation<*>?,
    private val kind: Int,
    private val fileIds: List<Long> = emptyList(),
    private val link: MutableState<String?>? = null
) : suspend (CoroutineScope) -> Unit {
    constructor(
        viewModel: MainViewModel,
        context: Context,
        minutes: Int,
        requestId: MutableState<String?>,
        link: MutableState<String?>,
        fileIds: List<Long>
    ) : this(viewModel, context, minutes, requestId, null, 5, fileIds, link)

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
            5 -> {
                val context = arg1 as Context
                val url = (arg0 as MainViewModel).createRenraRenAction(context, arg2 as Int, fileIds)
                if (url == null) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, "Failed to create quick share link", Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                (arg3 as MutableState<String?>).value = url.substringAfter("/renraren/").substringBefore("/")
                link!!.value = url
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
