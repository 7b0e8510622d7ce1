/*
 * Draws the default check-circle icon, tinted with the theme's primary color and given no content
 * description, so accessibility services treat it as decorative.
 * VideoSelectionSingletons.checkIcon wraps the shared instance under the same key used for
 * tracing.
 */
package app.ui.videopreview;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckCircleKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import ld.q_2;
import yd.n_2;

public final class CheckCircleIconContent implements n_2 {
    public static final CheckCircleIconContent instance = new CheckCircleIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The icon is skipped, and the last output reused, only when the flags' low two bits are 2
        // and the composer allows skipping.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1100202077, intValue, -1, "app.jalririx.ui.selection.ComposableSingletons$VideoSelectionScreenKt.lambda-2.<anonymous> (VideoSelectionScreen.kt:188)");
            }
            // The tint is read from MaterialTheme during composition, so it follows whatever color
            // scheme is current.
            IconKt.Icon_ww6aTOc(CheckCircleKt.getCheckCircle(Icons.INSTANCE.getDefault()), null, null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getPrimary_0d7_KjU(), composer, 48, 4);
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
