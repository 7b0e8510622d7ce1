/*
 * Emits the bold "Stop Server?" text with no modifier or style override, so it takes the
 * surrounding text style and colour. ComposableSingletons shares this stateless instance under the
 * key it traces with.
 */
package ui.ipcard;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.font.FontWeight;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StopServerTitle implements Function2 {

    public static final StopServerTitle instance = new StopServerTitle();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skips when nothing changed and skipping is allowed, reusing the earlier text.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(861090906, intValue, -1, "app.jalririx.ui.network.ComposableSingletons$IpManagementScreenKt.lambda-4.<anonymous> (IpManagementScreen.kt:135)");
            }
            // Only the font weight is set; every other parameter keeps its default value.
            TextKt.Text__4IGK_g("Stop Server?", null, 0L, 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131038);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
