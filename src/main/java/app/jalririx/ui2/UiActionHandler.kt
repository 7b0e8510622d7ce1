/*
 * Packs several click actions into one zero-argument callable: kind picks the action, and first
 * and second carry its arguments, cast without checks at click time, so a mismatched pairing
 * throws ClassCastException only when clicked. Kinds 0 and 3 both pass localUrl to a String
 * callback, 4 opens a video, and any other kind toggles an expanded id.
 */
package app.jalririx.ui2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.jalririx.data.VideoEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UiActionHandler(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Kind 0 reads localUrl through a State, so it gets the value current at click time.
            0 -> (first as (String) -> Unit).invoke((second as State<MainUiState>).value.localUrl!!)
            1 -> {
                (first as CoroutineScope).launch(block = DrawerToggleAction(second as DrawerState))
            }
            2 -> {
                (first as () -> Unit).invoke()
                (second as CoroutineScope).launch(block = { DelayedAction(0, first as () -> Unit) })
            }
            3 -> (first as (String) -> Unit).invoke((second as MainUiState).localUrl!!)
            4 -> {
                val context = first as Context
                val video = second as VideoEntity
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(Uri.parse(video.contentUri), video.mimeType)
                    // Lets the app chosen in the chooser read the content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                try {
                    context.startActivity(Intent.createChooser(intent, "Open with"))
                } catch (e: Exception) {
                    Log.e("VideoPreview", "No app can handle this video", e)
                }
            }
            else -> {
                val id = first as String
                val currentlyExpanded = second as MutableState<String?>
                // For example, with current "a", id "a" collapses to null, while id "b" switches
                // the expanded item to "b".
                currentlyExpanded.value = if (currentlyExpanded.value == id) null else id
            }
        }
    }
}
