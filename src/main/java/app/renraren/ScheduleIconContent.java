/*
 * Composable content that draws the default filled schedule icon with no content description and
 * no modifier; the single INSTANCE is reused because nothing is captured.
 */
package app.renraren;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ScheduleKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

public final class ScheduleIconContent implements yd.n_2 {
    public static final ScheduleIconContent INSTANCE = new ScheduleIconContent();

    public ScheduleIconContent() {
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int changed = ((Number) changedArg).intValue();
        Composer composer = (Composer) composerArg;
        // When the low two bits of changed are 2 and the composer is skipping, the icon is not
        // emitted again; trace events wrap the icon only while tracing runs.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1742077593, changed, -1, "app.jalririx.ui.renraren.ComposableSingletons$RenraRenSelectionScreenKt.lambda-26.<anonymous> (RenraRenSelectionScreen.kt:748)");
            }
            IconKt.Icon_ww6aTOc(ScheduleKt.getSchedule(Icons.INSTANCE.getDefault()), (String) null, (Modifier) null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return ld.q_2.a;
    }
}
