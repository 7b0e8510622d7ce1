/*
 * Draws the default list icon at a fixed 16 dp size with no content description, as a shared
 * composable body that captures nothing, registered as VideoSelectionSingletons.listIcon.
 */
package app.ui.videopreview;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ListKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import ld.q_2;
import yd.n_2;

public final class ListIconContent implements n_2 {
    public static final ListIconContent instance = new ListIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The icon is redrawn unless the composer can skip and the flags' low two bits read 2; in
        // that case skipToGroupEnd keeps what was drawn before.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1487382464, intValue, -1, "app.jalririx.ui.selection.ComposableSingletons$VideoSelectionScreenKt.lambda-10.<anonymous> (VideoSelectionScreen.kt:514)");
            }
            // Dp.constructor_impl(16) builds the 16 dp value, and SizeKt.size_3ABfNKs applies it
            // as both width and height on a fresh Modifier.
            IconKt.Icon_ww6aTOc(ListKt.getList(Icons.INSTANCE.getDefault()), null, SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(16)), 0L, composer, 432, 8);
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
