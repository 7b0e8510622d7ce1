/*
 * Draws the filled Block icon with the content description "Block", tinted with the theme's
 * onErrorContainer colour. ComposableSingletons registers this shared stateless instance under the
 * key it traces with.
 */
package ui.ipcard;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.BlockKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BlockIcon implements Function2 {

    public static final BlockIcon instance = new BlockIcon();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skips the body when nothing changed and the composer allows skipping, which leaves the
        // icon from before in place.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(337105927, intValue, -1, "app.jalririx.ui.network.ComposableSingletons$IpManagementScreenKt.lambda-14.<anonymous> (IpManagementScreen.kt:734)");
            }
            // The tint is read from MaterialTheme on each composition, so it follows whatever
            // colour scheme the theme supplies.
            IconKt.Icon_ww6aTOc(BlockKt.getBlock(Icons.INSTANCE.getDefault()), "Block", null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getOnErrorContainer_0d7_KjU(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
