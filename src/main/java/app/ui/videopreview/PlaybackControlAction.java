package app.ui.videopreview;

import a4.e_2;
import j3.c0_2;
import j3.o_2;
import ld.q_2;
import yd.a_2;

/**
 * Click handler for the preview's transport buttons: action 0 seeks back, 1 toggles playback, and
 * any other value seeks forward.
 */
public final class PlaybackControlAction implements a_2 {
    public final int action;
    public final o_2 target;

    public PlaybackControlAction(o_2 player, int action) {
        this.action = action;
        this.target = player;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                // step back 10 s, not before the start
                c0_2 player = (c0_2) this.target;
                // Example: at 3000 ms, 3000 - 10000 = -7000, which is clamped to 0.
                long position = player.U0() - 10000;
                player.H0(5, position < 0L ? 0L : position);
                break;
            }
            case 1: {
                // toggle playback
                e_2 playerState = (e_2) this.target;
                if (playerState.D0()) {
                    ((c0_2) playerState).n1(false);
                } else {
                    ((c0_2) playerState).n1(true);
                }
                return q_2.a;
            }
            default: {
                // step forward 10 s, not past the end
                c0_2 player = (c0_2) this.target;
                // Example: at 55000 ms with a 60000 ms duration, 65000 is clamped to 60000.
                long position = player.U0() + 10000;
                long duration = player.Z0();
                player.H0(5, position > duration ? duration : position);
                break;
            }
        }
        return q_2.a;
    }
}
