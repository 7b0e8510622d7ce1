/*
 * Draws the bold "BLOCKED" badge text in labelSmall style with the theme's onError colour. It
 * differs from ActiveLabel only in its text, its colour and its trace key, and
 * ComposableSingletons registers its instance under that key.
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

public final class BlockedLabel implements Function2 {

    /**
     * Stateless, so one shared instance serves every composition.
     */
    public static final BlockedLabel instance = new BlockedLabel();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Low two bits equal to 2 mean no input changed. If skipping is also allowed, the group is
        // skipped and the existing text stays.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-50047804, intValue, -1, "app.jalririx.ui.network.ComposableSingletons$IpManagementScreenKt.lambda-11.<anonymous> (IpManagementScreen.kt:608)");
            }
            // Uses the same 8 dp by 2 dp inset as the ACTIVE badge, so the two badges have
            // matching padding.
            Modifier modifier = PaddingKt.padding_VpY3zN4(Modifier.Companion_2, Dp.constructor_impl(8), Dp.constructor_impl(2));
            MaterialTheme theme = MaterialTheme.INSTANCE;
            int i = MaterialTheme.$stable;
            TextStyle labelSmall = theme.getTypography(composer, i).getLabelSmall();
            FontWeight bold = FontWeight.Companion.getBold();
            TextKt.Text__4IGK_g("BLOCKED", modifier, theme.getColorScheme(composer, i).getOnError_0d7_KjU(), 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelSmall, composer, 196662, 0, 65496);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
