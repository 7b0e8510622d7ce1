/*
 * Holds five unrelated composable bodies in one class: variant picks the branch, and the two
 * untyped fields carry what that branch needs. Variant 0 draws an icon button whose click action
 * is built from a coroutine scope and a drawer state. Variant 1 draws an error-coloured button,
 * and variant 2 a top app bar with two remembered slots. Variant 3 draws a text button depending
 * on a String state, and any other value animates content in a column based on a text state. Each
 * branch casts first and second to its own types, so pairing a variant with the wrong objects
 * fails with ClassCastException when it is first composed.
 */
package app.jalririx.ui2;

import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.material3.AppBarKt;
import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.DrawerState;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.renraren.RenraRenSelectionLambdas;
import app.ui.videopreview.ClearButtonVisibility;
import app.jalririx.admin.ErrorButtonContent;
import app.jalririx.admin.StateEffect;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import ui.auth.ActionSlotContent;
import ui.auth.ComposableSlot;
import ui.ipcard.StateResetAction;

// Composable lambdas of several screens; the variant selects which one runs.
public final class ScreenLambda2 implements Function2 {
    /**
     * Fixed at construction; every value other than 0 to 3 selects the last branch.
     */
    public final int variant;
    /**
     * Its type depends on variant: CoroutineScope, Function0, Function0, a MutableState holding a
     * String, or ColumnScope for variants 0, 1, 2, 3 and the rest.
     */
    public final Object first;
    /**
     * Likewise DrawerState, MutableState, Function0, MutableState, or the MutableState holding the
     * text.
     */
    public final Object second;

    public ScreenLambda2(int variant, Object first, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0:
                {
                    Composer composer = (Composer) composerArg;
                    int flags = ((Number) changedArg).intValue();
                    DrawerState drawerState = (DrawerState) this.second;
                    CoroutineScope scope = (CoroutineScope) this.first;
                    if ((flags & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-913101296, flags, -1,
                                    "app.jalririx.ui.AppRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AppRoot.kt:343)");
                        }
                        // The replace group gives the remembered action its own slot, so it lines
                        // up with the same entry on every recomposition.
                        composer.startReplaceGroup(477498550);
                        // A plain | rather than || makes both comparisons run every time, so each
                        // key's current value is recorded even when the first already differs.
                        boolean invalid = composer.changedInstance(scope) | composer.changed(drawerState);
                        Object remembered = composer.rememberedValue();
                        // If drawerState is replaced by a new object, invalid is true and a new
                        // ScopedAction replaces the cached one. Otherwise IconButton receives the
                        // same onClick as before, which avoids needless recomposition of the
                        // button.
                        if (invalid || remembered == Composer.Companion_2.getEmpty()) {
                            remembered = new ScopedAction(1, scope, drawerState);
                            composer.updateRememberedValue(remembered);
                        }
                        Function0 onClick = (Function0) remembered;
                        composer.endReplaceGroup();
                        // The button content is a shared singleton, so it needs no remembering.
                        IconButtonKt.IconButton(onClick, null, false, null, null, AppRootSingletons.drawerButtonContent,
                                composer, 196608, 30);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Composer composer = (Composer) composerArg;
                    int flags = ((Number) changedArg).intValue();
                    Function0 onConfirm = (Function0) this.first;
                    if ((flags & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-1587541538, flags, -1,
                                    "app.jalririx.ui.network.IpManagementScreen.<anonymous> (IpManagementScreen.kt:138)");
                        }
                        composer.startReplaceGroup(-1576635647);
                        // Only onConfirm is compared. The MutableState is captured when the action
                        // is first built and kept until onConfirm changes or the group leaves
                        // composition.
                        boolean changed = composer.changed(onConfirm);
                        MutableState state = (MutableState) this.second;
                        Object remembered = composer.rememberedValue();
                        if (changed || remembered == Composer.Companion_2.getEmpty()) {
                            remembered = new StateResetAction(onConfirm, state, 1);
                            composer.updateRememberedValue(remembered);
                        }
                        Function0 onClick = (Function0) remembered;
                        composer.endReplaceGroup();
                        // The theme's error colour goes in the first colour argument, and the
                        // other three colour arguments are passed as zero.
                        ButtonKt.Button(onClick, null, false, null,
                                ButtonDefaults.INSTANCE.buttonColors_ro_MJ88(MaterialTheme.INSTANCE.getColorScheme(composer,
                                MaterialTheme.$stable).getError_0d7_KjU(), 0L, 0L, 0L, composer,
                                ButtonDefaults.$stable << 12, 14), null, null, null, null, ErrorButtonContent.INSTANCE,
                                composer, 805306368, 494);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    Composer composer = (Composer) composerArg;
                    int flags = ((Number) changedArg).intValue();
                    if ((flags & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-408303803, flags, -1,
                                    "app.jalririx.ui.renraren.RenraRenSelectionScreen.<anonymous> (RenraRenSelectionScreen.kt:281)");
                        }
                        // The title comes from a shared lambda. The other two slots are remembered
                        // lambdas wrapping first and second, so the bar keeps stable slot objects
                        // while the callbacks they call can change.
                        AppBarKt.TopAppBar_GHTll3U(RenraRenSelectionLambdas.topBarTitle, null,
                                ComposableLambdaKt.rememberComposableLambda(-1651489601, true,
                                new ComposableSlot(5, (Function0) this.first), composer, 54),
                                ComposableLambdaKt.rememberComposableLambda(2109120758, true,
                                new ActionSlotContent((Function0) this.second, 1), composer, 54), 0.0F, null, null, null,
                                composer, 3462, 242);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    Composer composer = (Composer) composerArg;
                    int flags = ((Number) changedArg).intValue();
                    if ((flags & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(1652883978, flags, -1,
                                    "app.jalririx.ui.renraren.RenraRenSelectionScreen.<anonymous> (RenraRenSelectionScreen.kt:808)");
                        }
                        // The button is only shown while nothing is set in the first state.
                        if ((String) ((MutableState) this.first).getValue() == null) {
                            // The group exists only inside this branch. Once the string becomes
                            // non-null, its remembered action is discarded, and when the string is
                            // null again a new StateEffect is built.
                            composer.startReplaceGroup(1495928339);
                            MutableState state = (MutableState) this.second;
                            Object remembered = composer.rememberedValue();
                            // No keys are compared, so the action is created once per entry into
                            // the group even if second later refers to a different MutableState.
                            if (remembered == Composer.Companion_2.getEmpty()) {
                                remembered = new StateEffect(state, 14);
                                composer.updateRememberedValue(remembered);
                            }
                            Function0 onClick = (Function0) remembered;
                            composer.endReplaceGroup();
                            ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                                    RenraRenSelectionLambdas.textButtonContent, composer, 805306374, 510);
                        }
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) composerArg;
                    int flags = ((Number) changedArg).intValue();
                    // The same state object drives both the visibility test and the animated
                    // content.
                    MutableState text = (MutableState) this.second;
                    if ((flags & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-1192152514, flags, -1,
                                    "app.jalririx.ui.selection.VideoSelectionScreen.<anonymous>.<anonymous>.<anonymous> (VideoSelectionScreen.kt:472)");
                        }
                        // Reading text here subscribes this scope, so an edit to text recomposes
                        // it. Visibility then flips whenever the negated result of qg.l_2.A for
                        // the current text changes, animating the content in or out.
                        AnimatedVisibilityKt.AnimatedVisibility((ColumnScope) this.first,
                                !qg.l_2.A((String) text.getValue()), null, null, null, null,
                                ComposableLambdaKt.rememberComposableLambda(1566428950, true,
                                new ClearButtonVisibility(text), composer, 54), composer, 1572864, 30);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
