package androidx.room

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.jalririx.ui2.MainViewModel
import app.jalririx.ui2.createRenraRenAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * "Create Link" of the quick-share dialog (run on IO): creates the share of [fileIds] for
 * [minutes] and puts its request id and link into the dialog's states, or tells of the failure.
 */
class e_2(
    private val viewModel: MainViewModel,
    private val context: Context,
    private val minutes: Int,
    private val requestId: MutableState<String?>,
    private val link: MutableState<String?>,
    private val fileIds: List<Long>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val url = viewModel.createRenraRenAction(context, minutes, fileIds)
        if (url == null) {
            withContext(Dispatchers.Main) {
                Toast.makeText(context, "Failed to create quick share link", Toast.LENGTH_SHORT).show()
            }
            return
        }
        requestId.value = url.substringAfter("/renraren/").substringBefore("/")
        link.value = url
    }
}
