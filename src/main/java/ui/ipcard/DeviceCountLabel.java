/*
 * Draws a small badge showing how many devices one IP entry has, counted from the size of its
 * userAgents collection. It uses labelSmall style, medium weight and the onTertiaryContainer
 * colour. Unlike the singleton badges, it holds the IpDisplayInfo it reads, so each instance is
 * bound to one entry.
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

public final class DeviceCountLabel implements Function2 {

    public final IpDisplayInfo ipCard;

    public DeviceCountLabel(IpDisplayInfo ipDisplayInfo) {
        this.ipCard = ipDisplayInfo;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skips the body when the changed bits show no change and the composer allows skipping,
        // keeping the earlier count on screen.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(945034683, intValue, -1, "app.jalririx.ui.network.IpCard.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (IpManagementScreen.kt:636)");
            }
            // Counts elements, not distinct values. Three entries give "3 devices", and one entry
            // gives "1 devices" because no singular form is chosen.
            String str = this.ipCard.userAgents.size() + " devices";
            // Padding is 6 dp horizontal and 2 dp vertical, narrower than the 8 dp used by the
            // ACTIVE and BLOCKED badges.
            Modifier modifier = PaddingKt.padding_VpY3zN4(Modifier.Companion_2, Dp.constructor_impl(6), Dp.constructor_impl(2));
            MaterialTheme theme = MaterialTheme.INSTANCE;
            int i = MaterialTheme.$stable;
            TextStyle labelSmall = theme.getTypography(composer, i).getLabelSmall();
            FontWeight medium = FontWeight.Companion.getMedium();
            TextKt.Text__4IGK_g(str, modifier, theme.getColorScheme(composer, i).getOnTertiaryContainer_0d7_KjU(), 0L, null, medium, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelSmall, composer, 196656, 0, 65496);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
