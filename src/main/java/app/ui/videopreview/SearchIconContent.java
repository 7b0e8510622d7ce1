/*
 * Draws the default search icon, labeled "Search icon" for accessibility and tinted with the
 * theme's onSurfaceVariant color. The single shared instance backs
 * VideoSelectionSingletons.searchIcon, whose key matches the trace key here.
 */
package app.ui.videopreview;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.SearchKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import ld.q_2;
import yd.n_2;

public final class SearchIconContent implements n_2 {
    public static final SearchIconContent instance = new SearchIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // If the flags' low two bits are 2 and the composer can skip, skipToGroupEnd keeps the
        // previous icon; otherwise the icon is drawn.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1042892285, intValue, -1, "app.jalririx.ui.selection.ComposableSingletons$VideoSelectionScreenKt.lambda-8.<anonymous> (VideoSelectionScreen.kt:463)");
            }
            // The color scheme is looked up on each composition, so a theme change recolors the
            // icon.
            IconKt.Icon_ww6aTOc(SearchKt.getSearch(Icons.INSTANCE.getDefault()), "Search icon", null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getOnSurfaceVariant_0d7_KjU(), composer, 48, 4);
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
