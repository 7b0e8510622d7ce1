/*
 * Builds one ExoPlayer per video id, prepared at once with playWhenReady set, and hands its play
 * state and any error to a listener through two Compose states. A disposable effect ties the
 * player's lifetime to the composition. The errorMessage state picks one of two layers over the
 * player view: overlay controls while it is null, or the scrolling error card while it holds text.
 */
package app.ui.videopreview

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.jalririx.data.VideoEntity
import app.jalririx.ui2.UiActionHandler
import app.preview.OpenPreviewAction

/**
 * Plays [video] in place with its own controls. When the player reports an error, the "Can't Play
 * in Preview" card replaces the controls; its share toggle calls [onSelect].
 */
@Composable
fun VideoPreviewScreen(
    video: VideoEntity,
    isSelected: Boolean,
    onSelect: () -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isPlaying = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Keyed on video.id, so recompositions reuse the same player and a different video builds a
    // new one; playback starts once the item is prepared, without a tap.
    val player = remember(video.id) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(video.contentUri))
            prepare()
            playWhenReady = true
        }
    }
    // Keyed on the player, so the listener is attached once per player instance; the dispose
    // result, which Compose runs when the player changes or the screen leaves, comes from
    // releasePlayerOnDispose.
    DisposableEffect(player) {
        // isPlaying and errorMessage are not written anywhere else in this screen; they are handed
        // to the listener here and drive the play/pause icon and the choice of layer below.
        player.addListener(VideoPreviewListener(player, isPlaying, video, errorMessage))
        releasePlayerOnDispose(player)
    }
    // System back takes the same route as the close button and the card's back button.
    BackHandler { onBack() }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // Drawn first, so the controls and the error card lie on top of the video surface.
        AndroidView(factory = { ctx -> createPlayerView(ctx, player) }, modifier = Modifier.fillMaxSize())
        // A null message keeps the controls; any text swaps them for the card.
        if (errorMessage.value == null) {
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.TopEnd).padding(16.dp)) {
                Icon(Icons.Default.Close, "Close", Modifier.size(28.dp), tint = Color.White)
            }
            Row(
                Modifier.align(Alignment.BottomCenter).padding(32.dp),
                horizontalArrangement = Arrangement.spacedBy(24.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The three buttons differ only in the kind passed to PlaybackControlAction: 0 for
                // rewind, 1 for play/pause, 2 for forward.
                IconButton(onClick = { PlaybackControlAction(player, 0).invoke() }) {
                    Icon(Icons.Default.KeyboardArrowLeft, "Rewind 10s", Modifier.size(32.dp), tint = Color.White)
                }
                IconButton(onClick = { PlaybackControlAction(player, 1).invoke() }, modifier = Modifier.size(64.dp)) {
                    Icon(
                        if (isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow,
                        if (isPlaying.value) "Pause" else "Play",
                        Modifier.size(40.dp),
                        tint = Color.White
                    )
                }
                IconButton(onClick = { PlaybackControlAction(player, 2).invoke() }) {
                    Icon(Icons.Default.KeyboardArrowRight, "Forward 10s", Modifier.size(32.dp), tint = Color.White)
                }
            }
        } else {
            // Dimmed to 0.9 alpha over the player and scrollable, so the card and the back button
            // stay reachable on short screens.
            Column(
                Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.9f)).verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The open-with action passes kind 0 to OpenPreviewAction with this screen's
                // coroutine scope.
                VideoPreviewCardContent(
                    errorMessage, video, context, isSelected, onSelect,
                    onOpenWithApp = { OpenPreviewAction(scope, context, video, 0).invoke() }
                )
                Button(onClick = onBack, modifier = Modifier.fillMaxWidth().padding(horizontal = 28.dp)) {
                    BackToSelectionButtonContent()
                }
            }
        }
    }
}

/** Offers every app that can view the file, through the "Open with" chooser (UiActionHandler kind 4). */
fun openWithAnotherApp(context: Context, video: VideoEntity) = UiActionHandler(4, context, video).invoke()
