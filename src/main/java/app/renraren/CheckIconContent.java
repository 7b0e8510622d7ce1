/*
 * Composable content that draws the default filled check icon at 18 dp with no content
 * description, so accessibility services treat it as decorative; one shared INSTANCE serves every
 * use.
 */
package app.renraren;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

public final class CheckIconContent implements yd.n_2 {
    public static final CheckIconContent INSTANCE = new CheckIconContent();

    public CheckIconContent() {
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int changed = ((Number) changedArg).intValue();
        Composer composer = (Composer) composerArg;
        // The group is skipped when the low two bits of changed are 2 and the composer is
        // skipping.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(344593897, changed, -1, "app.jalririx.ui.renraren.ComposableSingletons$RenraRenSelectionScreenKt.lambda-23.<anonymous> (RenraRenSelectionScreen.kt:722)");
            }
            ImageVector check = CheckKt.getCheck(Icons.INSTANCE.getDefault());
            // The size modifier starts from the empty Modifier companion, so 18 dp is the only
            // constraint applied to the icon.
            Modifier modifierSize = SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(18));
            IconKt.Icon_ww6aTOc(check, (String) null, modifierSize, 0L, composer, 432, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return ld.q_2.a;
    }
}
