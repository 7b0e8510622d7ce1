/*
 * Draws a 40 dp white play or pause icon whose glyph and content description follow a shared
 * MutableState holding a Boolean. The state is read during composition, so when its owner flips
 * the value, Compose recomposes this body and the icon switches. True shows the Pause glyph
 * described as "Pause"; false shows PlayArrow described as "Play".
 */
package app.ui.videopreview;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PauseKt;
import androidx.compose.material.icons.filled.PlayArrowKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import ld.q_2;
import yd.n_2;

public final class PlayPauseIcon implements n_2 {
    /**
     * This holder must contain a Boolean; a null or non-Boolean value makes the cast or unboxing
     * in invoke fail.
     */
    public final MutableState isPlaying;

    public PlayPauseIcon(MutableState isPlaying) {
        this.isPlaying = isPlaying;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skipping applies only when the flags' low two bits are 2 and the composer permits it.
        // Reading isPlaying inside the body is what lets a change of that state invalidate this
        // scope.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-365245419, intValue, -1, "app.jalririx.ui.selection.VideoPreviewScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (VideoPreviewScreen.kt:327)");
            }
            MutableState mutableState = this.isPlaying;
            IconKt.Icon_ww6aTOc(((Boolean) mutableState.getValue()).booleanValue() ? PauseKt.getPause(Icons.INSTANCE.getDefault()) : PlayArrowKt.getPlayArrow(Icons.INSTANCE.getDefault()), ((Boolean) mutableState.getValue()).booleanValue() ? "Pause" : "Play", SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(40)), Color.Companion.getWhite_0d7_KjU(), composer, 3456, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return q_2.a;
            }
        } else {
            composer.skipToGroupEnd();
        }
        return q_2.a;
    }
}
