/*
 * Carries out one of three playback commands on an ExoPlayer when invoked, chosen by the action
 * code fixed at construction. Code 0 seeks back 10 seconds, code 1 toggles between playing and
 * paused, and any other value seeks forward 10 seconds.
 */
package app.ui.videopreview;

import androidx.media3.exoplayer.ExoPlayer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlaybackControlAction implements Function0 {
    /**
     * Selects the command; any value other than 0 or 1 means seek forward.
     */
    public final int action;
    public final ExoPlayer target;

    public PlaybackControlAction(ExoPlayer player, int action) {
        this.action = action;
        this.target = player;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                // step back 10 s, not before the start
                ExoPlayer player = this.target;
                // Example: at 4000 ms this gives -6000, which the next line clamps to 0.
                long position = player.getCurrentPosition() - 10000;
                player.seekTo(position < 0L ? 0L : position);
                break;
            }
            case 1: {
                // toggle playback
                ExoPlayer playerState = this.target;
                if (playerState.isPlaying()) {
                    playerState.setPlayWhenReady(false);
                } else {
                    playerState.setPlayWhenReady(true);
                }
                return Unit.INSTANCE;
            }
            default: {
                // step forward 10 s, not past the end
                ExoPlayer player = this.target;
                long position = player.getCurrentPosition() + 10000;
                long duration = player.getDuration();
                // getDuration is negative while the length is unknown, and then the seek is left
                // unclamped. Example: at 55000 ms with a duration of 60000, the target is 65000,
                // which is clamped to 60000.
                player.seekTo(duration >= 0L && position > duration ? duration : position);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
