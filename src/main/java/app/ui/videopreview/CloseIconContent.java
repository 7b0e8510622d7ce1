/*
 * Draws the default close icon, tinted with the theme's onSurfaceVariant color and given no
 * content description, as a capture-free composable body shared through
 * VideoSelectionSingletons.closeIcon.
 */
package app.ui.videopreview;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import ld.q_2;
import yd.n_2;

public final class CloseIconContent implements n_2 {
    public static final CloseIconContent instance = new CloseIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the changed flags' low two bits equal 2 and the composer may skip, the group is
        // skipped and the previous icon stays; in every other case the icon is drawn again.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1706153203, intValue, -1, "app.jalririx.ui.selection.ComposableSingletons$VideoSelectionScreenKt.lambda-9.<anonymous> (VideoSelectionScreen.kt:483)");
            }
            // A null content description marks the icon as decorative for accessibility.
            IconKt.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), null, null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getOnSurfaceVariant_0d7_KjU(), composer, 48, 4);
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
