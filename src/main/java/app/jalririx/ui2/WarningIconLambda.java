/*
 * Draws the filled Warning icon from the default Material icon set with a null content
 * description, marking it decorative. The class keeps no state and is shared through INSTANCE.
 */
package app.jalririx.ui2;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.WarningKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class WarningIconLambda implements Function2 {
    public static final WarningIconLambda INSTANCE = new WarningIconLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Bridge for the untyped Function2 call: it casts, unboxes, delegates and returns Unit.
        invoke((Composer) composerArg, ((Number) changedArg).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // When the low two bits of changed equal 2 and the composer can skip, the previous icon
        // stays and nothing is redrawn.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            // Tracing happens only while a trace is active, and the end call below is guarded the
            // same way.
            ComposerKt.traceEventStart(139476436, changed, -1, "app.jalririx.ui.ComposableSingletons$AppRootKt.lambda-6.<anonymous> (AppRoot.kt:271)");
        }
        IconKt.Icon_ww6aTOc(WarningKt.getWarning(Icons.INSTANCE.getDefault()), (String) null, null, 0L, composer, 48, 12);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
