/*
 * Stateless singleton composable that draws the Material filled warning icon, tinted with the
 * current theme's primary color.
 */
package ui.auth;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.WarningKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import function.ComposableFunction2;
import lang.Unit;

public final class WarningIconLambda implements ComposableFunction2 {
    /**
     * Single shared instance; the class holds no state, so one object serves every call.
     */
    public static final WarningIconLambda INSTANCE = new WarningIconLambda();

    @Override // function.ComposableFunction2
    public final Object invoke(Object composer, Object obj) {
        Composer $composer = (Composer) composer;
        int $changed = ((Number) obj).intValue();
        // Draws unless the low two bits of $changed equal 2 and the composer may skip, in which
        // case skipToGroupEnd keeps the previous output.
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1038274735, $changed, -1, "app.jalririx.ui.auth.ComposableSingletons$AuthSettingsScreenKt.lambda-14.<anonymous> (AuthSettingsScreen.kt:632)");
            }
            // contentDescription is null, so the icon is decorative to accessibility services; the
            // color is read from MaterialTheme on each composition.
            IconKt.Icon_ww6aTOc(WarningKt.getWarning(Icons.INSTANCE.getDefault()), null, null, MaterialTheme.INSTANCE.getColorScheme($composer, MaterialTheme.$stable).getPrimary_0d7_KjU(), $composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
