/*
 * Draws the filled Warning icon tinted with the theme's error colour and with no content
 * description, so it adds no accessibility label. ComposableSingletons shares this stateless
 * instance under its trace key.
 */
package ui.ipcard;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.WarningKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class WarningIcon implements Function2 {

    public static final WarningIcon instance = new WarningIcon();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the input is unchanged and skipping is allowed, the body is skipped and the icon
        // drawn before stays.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-824809029, intValue, -1, "app.jalririx.ui.network.ComposableSingletons$IpManagementScreenKt.lambda-3.<anonymous> (IpManagementScreen.kt:134)");
            }
            // The tint is looked up from the current MaterialTheme colour scheme on each
            // composition.
            IconKt.Icon_ww6aTOc(WarningKt.getWarning(Icons.INSTANCE.getDefault()), (String) null, null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getError_0d7_KjU(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
