/*
 * Draws the filled Share icon from the default Material icon set, tinted with the theme's primary
 * colour and with no content description. One stateless INSTANCE serves every caller.
 */
package app.jalririx.ui2;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ShareKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ShareIconLambda implements Function2 {
    public static final ShareIconLambda INSTANCE = new ShareIconLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Untyped entry point: it casts the composer, unboxes the flags and returns Unit.
        invoke((Composer) composerArg, ((Number) changedArg).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // When the low two bits of changed equal 2 and the composer allows skipping, the existing
        // icon is kept.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(180396957, changed, -1, "app.jalririx.ui.ComposableSingletons$AppRootKt.lambda-21.<anonymous> (AppRoot.kt:1636)");
        }
        // The primary colour is looked up on each composition, so the tint follows theme changes.
        IconKt.Icon_ww6aTOc(ShareKt.getShare(Icons.INSTANCE.getDefault()), (String) null, null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getPrimary_0d7_KjU(), composer, 48, 4);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
