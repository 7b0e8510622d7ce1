/*
 * Composable content that shows the default filled close icon labelled "Close" for accessibility;
 * it holds no state, so the single INSTANCE is reused.
 */
package app.renraren;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

public final class CloseIconContent implements yd.n_2 {
    public static final CloseIconContent INSTANCE = new CloseIconContent();

    public CloseIconContent() {
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int changed = ((Number) changedArg).intValue();
        Composer composer = (Composer) composerArg;
        // The group is skipped when the low two bits of changed equal 2 and the composer reports
        // skipping; otherwise the icon is emitted, with trace events only while a trace is in
        // progress.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1986757965, changed, -1, "app.jalririx.ui.renraren.ComposableSingletons$RenraRenSelectionScreenKt.lambda-28.<anonymous> (RenraRenSelectionScreen.kt:852)");
            }
            IconKt.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Close", (Modifier) null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return ld.q_2.a;
    }
}
