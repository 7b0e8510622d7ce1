/*
 * Draws a white back-arrow icon from the default icon set, with the content description "Back", as
 * a composable body that captures nothing. The single shared instance is wrapped by
 * VideoSelectionSingletons.backIcon, under the same key that the trace call here uses.
 */
package app.ui.videopreview;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ArrowBackKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import ld.q_2;
import yd.n_2;

public final class BackIconContent implements n_2 {
    public static final BackIconContent instance = new BackIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The body runs unless the low two bits of the changed flags equal 2 and the composer
        // reports it may skip; in that case skipToGroupEnd keeps the earlier output.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1027963325, intValue, -1, "app.jalririx.ui.selection.ComposableSingletons$VideoSelectionScreenKt.lambda-4.<anonymous> (VideoSelectionScreen.kt:318)");
            }
            IconKt.Icon_ww6aTOc(ArrowBackKt.getArrowBack(Icons.INSTANCE.getDefault()), "Back", null, Color.Companion.getWhite_0d7_KjU(), composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return q_2.a;
    }
}
