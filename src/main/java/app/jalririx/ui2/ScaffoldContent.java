/*
 * Builds the top-level screen as a Material Scaffold. Its top bar and body are each wrapped in
 * remembered composable lambdas built from the values held here. The coroutine scope and
 * pendingState reach both the top bar and the body; drawerState goes only to the top bar, and
 * every other field goes only to the body. All fields are set once in the constructor and only
 * forwarded, so the class keeps no state of its own.
 */
package app.jalririx.ui2;

import androidx.compose.material3.DrawerState;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.ScaffoldKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.jalririx.ads.AdController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Root scaffold: top bar plus the main content area on the theme background.
public final class ScaffoldContent implements Function2 {
    /**
     * This scope is shared by the top bar and the body.
     */
    public final CoroutineScope $scope;
    /**
     * This is the one field that reaches only the top bar.
     */
    public final DrawerState $drawerState;
    /**
     * Passed to both slots, so the top bar and the body observe the same state object.
     */
    public final MutableState $pendingState;
    public final Function0 $onNavigate;
    public final Function1 $onSelect;
    public final Function1 $onChange;
    public final Function0 $onRefresh;
    public final Function0 $onDismiss;
    public final Function1 $onIpChange;
    public final Function0 $onBack;
    public final Function0 $onConfirm;
    public final Function1 $onQuery;
    public final Function1 $onFilter;
    public final Function1 $onSort;
    public final Function0 $onClear;
    /**
     * Forwarded to the body unchanged.
     */
    public final AdController $content;
    public final Function0 $onShare;
    /**
     * Read-only state; only the body receives it.
     */
    public final State $uiState;
    public final MutableState $menuState;
    public final Function0 $onClose;

    public ScaffoldContent(CoroutineScope $scope, DrawerState $drawerState, MutableState $pendingState, Function0 $onNavigate, Function1 $onSelect, Function1 $onChange, Function0 $onRefresh, Function0 $onDismiss, Function1 $onIpChange, Function0 $onBack, Function0 $onConfirm, Function1 $onQuery, Function1 $onFilter, Function1 $onSort, Function0 $onClear, AdController $content, Function0 $onShare, State $uiState, MutableState $menuState, Function0 $onClose) {
        this.$scope = $scope;
        this.$drawerState = $drawerState;
        this.$pendingState = $pendingState;
        this.$onNavigate = $onNavigate;
        this.$onSelect = $onSelect;
        this.$onChange = $onChange;
        this.$onRefresh = $onRefresh;
        this.$onDismiss = $onDismiss;
        this.$onIpChange = $onIpChange;
        this.$onBack = $onBack;
        this.$onConfirm = $onConfirm;
        this.$onQuery = $onQuery;
        this.$onFilter = $onFilter;
        this.$onSort = $onSort;
        this.$onClear = $onClear;
        this.$content = $content;
        this.$onShare = $onShare;
        this.$uiState = $uiState;
        this.$menuState = $menuState;
        this.$onClose = $onClose;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Casts the composer, unboxes the flags, runs the typed overload and returns Unit.
        invoke((Composer) composerArg, ((Number) changedArg).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int $changed) {
        // When the low two bits of the flags equal 2 and the composer can skip, the whole scaffold
        // from the last composition is kept.
        if (($changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-15130668, $changed, -1, "app.jalririx.ui.AppRoot.<anonymous> (AppRoot.kt:287)");
            }
            // The colour is read from the theme on each composition, so a theme change recolours
            // the background on the next recomposition.
            long background = MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getBackground_0d7_KjU();
            // rememberComposableLambda keeps one lambda object across recompositions and swaps in
            // the newly built TopBarContent. Scaffold therefore sees a stable slot, while drawing
            // still uses the current scope, drawer and pending state.
            ComposableLambda topBar = ComposableLambdaKt.rememberComposableLambda(-980568944, true, new TopBarContent(this.$scope, this.$drawerState, this.$pendingState), composer, 54);
            // The body uses the same pattern. All nineteen forwarded values are captured here, and
            // their order must match the AppRootContent2 constructor, since many of them share a
            // type and a swap would not fail to compile.
            ComposableLambda bodyContent = ComposableLambdaKt.rememberComposableLambda(1306360293, true, new AppRootContent2(this.$onNavigate, this.$onSelect, this.$onChange, this.$onRefresh, this.$onDismiss, this.$onIpChange, this.$onBack, this.$onConfirm, this.$onQuery, this.$onFilter, this.$onSort, this.$onClear, this.$content, this.$onShare, this.$scope, this.$pendingState, this.$uiState, this.$menuState, this.$onClose), composer, 54);
            // The top bar goes in the second slot, the theme background in the colour slot and the
            // body in the content slot; the other slots are passed null or zero.
            ScaffoldKt.Scaffold_TvnljyQ(null, topBar, null, null, null, 0, background, 0L, null, bodyContent, composer, 805306416, 445);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
