package actions

import android.content.Context
import android.content.Intent
import app.jalririx.data.RenraRen
import app.jalririx.ui2.MainViewModel

/**
 * A quick share card's click (LazyItemsContent's share rows): the share's link, on this server's
 * address, goes out through the share sheet.
 */
class ShareAction(
    private val viewModel: MainViewModel,
    private val context: Context,
    private val share: RenraRen
) : () -> Unit {
    override fun invoke() {
        val baseUrl = viewModel.uiState.value.localUrl ?: viewModel.getServerUrl(context)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, "$baseUrl/renraren/${share.requestId}/${share.authToken}")
        context.startActivity(Intent.createChooser(intent, "Share Quick Share Link"))
    }
}
