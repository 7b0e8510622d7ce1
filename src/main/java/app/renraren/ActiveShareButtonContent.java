/*
 * Draws a single TextButton whose onClick is a LaunchShareAction holding the view model, context,
 * share id and selection state given to the constructor. The handler is kept in the composition,
 * so recompositions reuse the same object until one of its keys changes.
 */
package app.renraren;

import android.content.Context;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.jalririx.ui2.MainViewModel;

public final class ActiveShareButtonContent implements yd.n_2 {
    public final MainViewModel $shareRepository;
    public final Context $context;
    public final long $shareId;
    public final MutableState selectedIds$delegate;

    public ActiveShareButtonContent(MainViewModel mainViewModel, Context context, long shareId, MutableState mutableState) {
        this.$shareRepository = mainViewModel;
        this.$context = context;
        this.$shareId = shareId;
        this.selectedIds$delegate = mutableState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int changed = ((Number) changedArg).intValue();
        Composer composer = (Composer) composerArg;
        // When the low two bits of changed are 2 and the composer is skipping, the whole group is
        // skipped and no button is emitted.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2133237241, changed, -1, "app.jalririx.ui.renraren.ActiveQuickSharesScreen.<anonymous>.<anonymous> (ActiveQuickSharesScreen.kt:195)");
            }
            composer.startReplaceGroup(-1166122262);
            MainViewModel mainViewModel = this.$shareRepository;
            // Only these three inputs key the remembered handler; selectedIds$delegate is not
            // checked, so passing a different state object alone does not rebuild the action.
            boolean inputsChanged = composer.changedInstance(mainViewModel) | composer.changedInstance(this.$context) | composer.changed(this.$shareId);
            Object rememberedValue = composer.rememberedValue();
            // The first composition finds the empty marker and builds the handler; later passes
            // rebuild it only when inputsChanged is true.
            if (inputsChanged || rememberedValue == Composer.Companion_2.getEmpty()) {
                rememberedValue = new LaunchShareAction(mainViewModel, this.$context, this.$shareId, this.selectedIds$delegate);
                composer.updateRememberedValue(rememberedValue);
            }
            yd.a_2 onClick = (yd.a_2) rememberedValue;
            composer.endReplaceGroup();
            ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null, ActiveQuickSharesLambdas.lambdaC, composer, 805306368, 510);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return ld.q_2.a;
    }
}
