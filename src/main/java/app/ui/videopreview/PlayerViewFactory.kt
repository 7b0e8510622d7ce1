package app.ui.videopreview

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView

/** Releases [player] once the surrounding effect leaves the composition. */
fun DisposableEffectScope.releasePlayerOnDispose(player: Player): DisposableEffectResult =
    onDispose { player.release() }

/** Builds a full-size [PlayerView] bound to [player] with its playback controls hidden. */
fun createPlayerView(ctx: Context, player: Player): PlayerView {
    val view = PlayerView(ctx)
    view.player = player
    // Playback controls are never shown. Pausing or seeking must go through the player directly.
    view.useController = false
    // MATCH_PARENT on both axes makes the view fill its container.
    view.layoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    )
    return view
}
