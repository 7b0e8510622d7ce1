/*
 * Plays a file full screen using the player view's own controls, with a back arrow drawn over the
 * top-left corner; the quick share screen opens it for both video and audio files. The ExoPlayer
 * starts by itself once prepared, and its dispose step comes from releasePlayerOnDispose.
 */
package player

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.jalririx.data.VideoEntity
import app.ui.videopreview.createPlayerView
import app.ui.videopreview.releasePlayerOnDispose

/** Full-screen player for [video] with the player's own controls; back returns through [onBack]. */
@Composable
fun VideoPlayerScreen(video: VideoEntity, onBack: () -> Unit) {
    val context = LocalContext.current
    // Rebuilt only when video.id changes, so recomposition keeps playback going.
    val player = remember(video.id) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(video.contentUri))
            prepare()
            playWhenReady = true
        }
    }
    DisposableEffect(player) { releasePlayerOnDispose(player) }
    BackHandler { onBack() }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // useController turns on the view's built-in transport controls, because this screen draws
        // none of its own.
        AndroidView(
            factory = { ctx -> createPlayerView(ctx, player).apply { useController = true } },
            modifier = Modifier.fillMaxSize()
        )
        // Placed after the player view so it draws on top of it; it calls the same onBack as
        // system back.
        IconButton(onClick = onBack, modifier = Modifier.align(Alignment.TopStart).padding(8.dp)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
        }
    }
}
