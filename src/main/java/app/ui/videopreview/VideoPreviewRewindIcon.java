/*
 * Draws a white 32 dp left-pointing keyboard-arrow icon, described as "Rewind 10s" for
 * accessibility, and shared as VideoPreviewSingletons.rewindIcon under the key its trace call also
 * uses. Its label names the same 10-second step that PlaybackControlAction uses for backward
 * seeks.
 */
package app.ui.videopreview;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.KeyboardArrowLeftKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import ld.q_2;
import yd.n_2;

public final class VideoPreviewRewindIcon implements n_2 {
    public static final VideoPreviewRewindIcon instance = new VideoPreviewRewindIcon();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The icon is skipped only if the composer permits it and the flags' low two bits equal 2;
        // every other case redraws it.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1906874210, intValue, -1, "app.jalririx.ui.selection.ComposableSingletons$VideoPreviewScreenKt.lambda-2.<anonymous> (VideoPreviewScreen.kt:298)");
            }
            // The size and the white tint are fixed values, so the icon does not change with the
            // theme.
            IconKt.Icon_ww6aTOc(KeyboardArrowLeftKt.getKeyboardArrowLeft(Icons.INSTANCE.getDefault()), "Rewind 10s", SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(32)), Color.Companion.getWhite_0d7_KjU(), composer, 3504, 0);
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
