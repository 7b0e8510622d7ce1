/*
 * Composable content that shows the default filled back-arrow icon with the description "Back"; it
 * captures nothing, so the single INSTANCE is shared.
 */
package app.renraren;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ArrowBackKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

public final class BackIconContent implements yd.n_2 {
    public static final BackIconContent INSTANCE = new BackIconContent();

    public BackIconContent() {
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int changed = ((Number) changedArg).intValue();
        Composer composer = (Composer) composerArg;
        // Skips the group when the low two bits of changed are 2 and the composer is already
        // skipping; otherwise the icon is emitted, wrapped in trace events only while tracing
        // runs.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1319339010, changed, -1, "app.jalririx.ui.renraren.ComposableSingletons$RenraRenSelectionScreenKt.lambda-5.<anonymous> (RenraRenSelectionScreen.kt:285)");
            }
            IconKt.Icon_ww6aTOc(ArrowBackKt.getArrowBack(Icons.INSTANCE.getDefault()), "Back", (Modifier) null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return ld.q_2.a;
    }
}
