/*
 * Composable content that wraps the selection actions in AnimatedVisibility with the default
 * transitions, showing them while the selected id set is non-empty. The inner
 * SelectionActionsContent receives the same three states and the enabled flag.
 */
package app.renraren;

import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import java.util.Set;

public final class SelectionBarContent implements yd.n_2 {
    public final MutableState selectedIds$delegate;
    public final boolean $enabled;
    public final MutableState onToggle$delegate;
    public final MutableState onStateChange$delegate;

    public SelectionBarContent(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, boolean enabled) {
        this.selectedIds$delegate = mutableState;
        this.$enabled = enabled;
        this.onToggle$delegate = mutableState2;
        this.onStateChange$delegate = mutableState3;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int changed = ((Number) changedArg).intValue();
        Composer composer = (Composer) composerArg;
        // Skips the group when the low two bits of changed are 2 and the composer is skipping.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(108938440, changed, -1, "app.jalririx.ui.renraren.RenraRenSelectionScreen.<anonymous> (RenraRenSelectionScreen.kt:301)");
            }
            // Reading the set here subscribes this content to the state, so any change to the
            // selection recomposes it and re-evaluates visibility.
            boolean noneSelected = ((Set) this.selectedIds$delegate.getValue()).isEmpty();
            // The bar is shown only while something is selected
            AnimatedVisibilityKt.AnimatedVisibility(!noneSelected, (Modifier) null, (EnterTransition) null, (ExitTransition) null, (String) null, ComposableLambdaKt.rememberComposableLambda(778065824, true, new SelectionActionsContent(this.selectedIds$delegate, this.onToggle$delegate, this.onStateChange$delegate, this.$enabled), composer, 54), composer, 196608, 30);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return ld.q_2.a;
    }
}
