/*
 * Draws the bold "ACTIVE" badge text in labelSmall style, coloured with the theme's onSecondary
 * colour. The body keeps no state, so ComposableSingletons wraps the one shared instance under the
 * same key this body passes to traceEventStart.
 */
package ui.ipcard;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ActiveLabel implements Function2 {

    /**
     * A single stateless instance, so every registration reuses the same object.
     */
    public static final ActiveLabel instance = new ActiveLabel();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the changed bits report no change (the low two bits equal 2) and the composer is
        // allowed to skip, the previous output stays and no text is emitted.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Tracing calls come in pairs: the start runs only while a trace is in progress, and
            // the end runs under the same check after the text.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1912052339, intValue, -1, "app.jalririx.ui.network.ComposableSingletons$IpManagementScreenKt.lambda-12.<anonymous> (IpManagementScreen.kt:621)");
            }
            // Padding is 8 dp horizontal and 2 dp vertical around the label.
            Modifier modifier = PaddingKt.padding_VpY3zN4(Modifier.Companion_2, Dp.constructor_impl(8), Dp.constructor_impl(2));
            MaterialTheme theme = MaterialTheme.INSTANCE;
            int i = MaterialTheme.$stable;
            TextStyle labelSmall = theme.getTypography(composer, i).getLabelSmall();
            FontWeight bold = FontWeight.Companion.getBold();
            TextKt.Text__4IGK_g("ACTIVE", modifier, theme.getColorScheme(composer, i).getOnSecondary_0d7_KjU(), 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelSmall, composer, 196662, 0, 65496);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
