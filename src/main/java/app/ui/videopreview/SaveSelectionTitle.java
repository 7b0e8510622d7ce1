/*
 * Renders the bold text "Save Selection?" as a composable body that captures nothing. It is shared
 * through VideoSelectionSingletons.saveTitle, under the key its trace call uses.
 */
package app.ui.videopreview;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.font.FontWeight;

import ld.q_2;
import yd.n_2;

public final class SaveSelectionTitle implements n_2 {
    public static final SaveSelectionTitle instance = new SaveSelectionTitle();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The text is emitted unless the composer may skip and the changed flags' low two bits
        // equal 2.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1405836606, intValue, -1, "app.jalririx.ui.selection.ComposableSingletons$VideoSelectionScreenKt.lambda-3.<anonymous> (VideoSelectionScreen.kt:194)");
            }
            // FontWeight.Companion.getBold() is the only styling given; the other style slots pass
            // null or zero.
            TextKt.Text__4IGK_g("Save Selection?", null, 0L, 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131038);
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
