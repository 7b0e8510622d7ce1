/*
 * Draws the filled Close icon from the default Material icon set as a stateless composable slot.
 * The icon is labelled "Dismiss" for accessibility and tinted with the theme's onErrorContainer
 * colour.
 */
package app.jalririx.ui2;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DismissIconLambda implements Function2 {
    /**
     * The class holds no state, so this single shared instance serves every caller.
     */
    public static final DismissIconLambda INSTANCE = new DismissIconLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Generic entry point: it casts the composer, unboxes the change flags and always returns
        // Unit.
        invoke((Composer) composerArg, ((Number) changedArg).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // When the low two bits of changed equal 2 and the composer allows skipping, the icon from
        // the last composition is kept and nothing is redrawn.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1259834527, changed, -1, "app.jalririx.ui.ComposableSingletons$AppRootKt.lambda-12.<anonymous> (AppRoot.kt:750)");
        }
        // The tint is looked up on each composition, so the icon follows theme changes.
        IconKt.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Dismiss", null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getOnErrorContainer_0d7_KjU(), composer, 48, 4);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
