/*
 * Draws a white default close icon at 28 dp, with the content description "Close", as a shared
 * composable body that captures nothing. VideoPreviewSingletons.closeIcon wraps the instance under
 * the same key used for its trace event.
 */
package app.ui.videopreview;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import ld.q_2;
import yd.n_2;

public final class VideoPreviewCloseIcon implements n_2 {
    public static final VideoPreviewCloseIcon instance = new VideoPreviewCloseIcon();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The icon is skipped only when the composer allows it and the flags' low two bits equal
        // 2; any other combination draws it.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1757959366, intValue, -1, "app.jalririx.ui.selection.ComposableSingletons$VideoPreviewScreenKt.lambda-1.<anonymous> (VideoPreviewScreen.kt:199)");
            }
            // Both the size modifier and the white tint are fixed, so nothing here depends on the
            // theme or on state.
            IconKt.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Close", SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(28)), Color.Companion.getWhite_0d7_KjU(), composer, 3504, 0);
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
