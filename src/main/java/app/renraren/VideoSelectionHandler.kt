/*
 * Click handler that opens a file by writing it into exactly one of five state holders, chosen
 * from its fileType or, failing that, its MIME type prefix.
 */
package app.renraren

import androidx.compose.runtime.MutableState
import app.jalririx.data.VideoEntity

class VideoSelectionHandler(
    private val video: VideoEntity,
    private val videoState: MutableState<VideoEntity?>,
    private val pdfState: MutableState<VideoEntity?>,
    private val imageState: MutableState<VideoEntity?>,
    private val audioState: MutableState<VideoEntity?>,
    private val otherState: MutableState<VideoEntity?>
) : () -> Unit {
    override fun invoke() {
        // The first matching branch wins, and fileType is checked before mimeType. For example,
        // fileType "pdf" with mimeType "image/png" goes to pdfState. The other four holders are
        // left unchanged.
        when {
            video.fileType == "video" -> videoState.value = video
            video.fileType == "pdf" -> pdfState.value = video
            video.mimeType.startsWith("image/") -> imageState.value = video
            video.mimeType.startsWith("audio/") -> audioState.value = video
            else -> otherState.value = video
        }
    }
}
