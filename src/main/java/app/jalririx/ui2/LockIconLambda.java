/*
 * Draws the filled Lock icon from the default Material icon set with no content description,
 * marking it decorative. One stateless INSTANCE serves every use.
 */
package app.jalririx.ui2;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.LockKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LockIconLambda implements Function2 {
    public static final LockIconLambda INSTANCE = new LockIconLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Bridge from the untyped Function2 call: it casts, unboxes and returns Unit.
        invoke((Composer) composerArg, ((Number) changedArg).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Returns early when the low two bits of changed equal 2 and the composer can skip,
        // leaving the last icon in place.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            // Tracing runs only while a trace is in progress; the matching end call uses the same
            // guard.
            ComposerKt.traceEventStart(554524021, changed, -1, "app.jalririx.ui.ComposableSingletons$AppRootKt.lambda-4.<anonymous> (AppRoot.kt:261)");
        }
        IconKt.Icon_ww6aTOc(LockKt.getLock(Icons.INSTANCE.getDefault()), (String) null, null, 0L, composer, 48, 12);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
