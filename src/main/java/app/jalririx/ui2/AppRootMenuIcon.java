/*
 * Stateless composable body, shared through the single instance, that draws the default Material
 * menu icon in white with the content description "Menu". It captures nothing, so one instance
 * serves every use.
 */
package app.jalririx.ui2;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.MenuKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AppRootMenuIcon implements Function2 {

    public static final AppRootMenuIcon instance = new AppRootMenuIcon();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // When the low two bits equal 2 and the composer is skipping, no input changed, so the
        // whole group is skipped and nothing is drawn again.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // The trace key is the same number that ComposableSingletons.lambda10 registers
                // for this body.
                ComposerKt.traceEventStart(-363214675, changed, -1, "app.jalririx.ui.ComposableSingletons$AppRootKt.lambda-10.<anonymous> (AppRoot.kt:350)");
            }
            IconKt.Icon_ww6aTOc(MenuKt.getMenu(Icons.INSTANCE.getDefault()), "Menu", null, Color.Companion.getWhite_0d7_KjU(), composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
