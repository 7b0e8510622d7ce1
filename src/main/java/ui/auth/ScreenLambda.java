/*
 * Renders small Jetpack Compose pieces for PIN settings, network, sharing, video selection and
 * upload screens: either a text label whose wording depends on one MutableState, or a button whose
 * click handler is built once around that state. Each instance carries one state and one case
 * index, and invoke runs only the branch that index selects. Every branch follows the same order:
 * unbox the composer and change mask, skip if allowed, otherwise open a trace event, emit content,
 * and close the trace. Cases 2 and 4 nest a new instance of this class with the same state as
 * their button content, so label and click handler see one shared value.
 */
package ui.auth;

import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.jalririx.admin.StateUpdater;
import app.renraren.ActiveQuickSharesLambdas;
import app.renraren.RenraRenSelectionLambdas;
import app.ui.videopreview.VideoSelectionSingletons;
import functions.ComposableFunction0;
import functions.ComposableFunction2;
import java.util.List;
import java.util.Set;
import lang.Unit;
import strings.Affixes;
import text.NumberParser;
import text.StringSearch;
import ui.ipcard.StateResetAction;
import uploadscreen.UploadManagementScreenKt;

/**
 * Composable lambda bodies of several screens sharing one class; caseIndex selects the body.
 */
public final class ScreenLambda implements ComposableFunction2 {
    /**
     * Chooses the branch invoke runs. Values 0 to 16 have their own cases, and any other value,
     * including negatives, falls to the default branch. The field is final, so one instance
     * renders the same branch on every composition.
     */
    public final int caseIndex;
    /**
     * The only data the branches read. The value type it must hold depends on caseIndex: Boolean
     * for 1 and 3, a Number for 6, a Set for 9, a List for 14, and a String for 10, 12 and 15.
     * Cases 0, 16 and the default pass the state object itself to helper functions. A mismatched
     * pairing shows up only when that branch composes, as a ClassCastException.
     */
    public final MutableState state;

    /**
     * Takes the state first and the index second, the reverse of the field order, and checks
     * neither argument.
     */
    public ScreenLambda(MutableState state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }

    /**
     * Compose calls this with the composer and the change mask boxed as Objects. Each branch casts
     * them back, either skips or emits its content, and returns Unit in both paths. The fields are
     * copied into locals before the switch, so every branch works from the same snapshot of this
     * instance.
     */
    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int caseIndex = this.caseIndex;
        // This single Unit value is returned by every branch, whether it skipped or emitted.
        Unit result = Unit.INSTANCE;
        MutableState state = this.state;
        switch (caseIndex) {
            case 0:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    // The branch skips only when both conditions hold: the low two bits of the
                    // mask equal 2, and the composer reports that skipping is allowed.
                    // skipToGroupEnd then keeps the previously emitted text instead of running the
                    // body again, so a label reading state is not refreshed on that pass.
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Tracing is optional. The start and end calls both sit inside this else
                        // block and are both guarded by the same check, so a skipped pass records
                        // no event, and an emitted pass records a balanced start and end pair.
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-1351943181, changed, -1,
                                    "app.jalririx.ui.auth.AuthSettingsScreen.<anonymous> (AuthSettingsScreen.kt:467)");
                        }
                        // getFlag(state) decides the wording. True shows "Change Server PIN", and
                        // false shows "Enable PIN Protection". Every other Text parameter is left
                        // at its default.
                        TextKt.Text__4IGK_g(AuthSettingsScreenKt.getFlag(state) ? "Change Server PIN" : "Enable PIN Protection",
                                null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0,
                                0, 131070);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 1:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-1704411420, changed, -1,
                                    "app.jalririx.ui.auth.AuthSettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AuthSettingsScreen.kt:493)");
                        }
                        // The value is unboxed from Boolean, so the state must hold true or false,
                        // not null, or this line throws. True shows "Hide", and false shows
                        // "Show".
                        TextKt.Text__4IGK_g(((Boolean) state.getValue()).booleanValue() ? "Hide" : "Show", null, 0L, 0L,
                                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
                                131070);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 2:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-236644319, changed, -1,
                                    "app.jalririx.ui.auth.AuthSettingsScreen.<anonymous>.<anonymous>.<anonymous> (AuthSettingsScreen.kt:492)");
                        }
                        // The replace group brackets the remember lookup so the slot it reads is
                        // tied to this position in the composition. The start and end calls must
                        // stay paired, with the cast in between, or later slots would be read out
                        // of place.
                        composer.startReplaceGroup(1909234823);
                        Object remembered = composer.rememberedValue();
                        // On the first composition the slot holds the Empty sentinel, so a
                        // StateUpdater is built from state and 25 and stored. On later
                        // recompositions the stored object is returned instead, so IconButton gets
                        // the same onClick instance each time and no new handler is allocated.
                        if (remembered == Composer.Companion.getEmpty()) {
                            remembered = new StateUpdater(state, 25);
                            composer.updateRememberedValue(remembered);
                        }
                        // Only a StateUpdater is ever stored in this slot, so this cast assumes
                        // StateUpdater implements ComposableFunction0.
                        ComposableFunction0 onClick = (ComposableFunction0) remembered;
                        composer.endReplaceGroup();
                        // The button content is a remembered composable lambda wrapping a new
                        // instance with index 1. Its key equals the trace key case 1 starts with,
                        // and it shares the same state, so the "Hide"/"Show" label reads the very
                        // value this handler was built with.
                        IconButtonKt.IconButton(onClick, null, false, null, null,
                                ComposableLambdaKt.rememberComposableLambda(-1704411420, true,
                                        new ScreenLambda(state, 1), composer, 54),
                                composer, 196614, 30);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 3:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-446884005, changed, -1,
                                    "app.jalririx.ui.auth.AuthSettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AuthSettingsScreen.kt:518)");
                        }
                        // Case 3 has the same wording as case 1 but its own trace key. It is the
                        // content case 4 nests, so the two buttons stay separate in the
                        // composition.
                        TextKt.Text__4IGK_g(((Boolean) state.getValue()).booleanValue() ? "Hide" : "Show", null, 0L, 0L,
                                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
                                131070);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 4:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(1328026968, changed, -1,
                                    "app.jalririx.ui.auth.AuthSettingsScreen.<anonymous>.<anonymous>.<anonymous> (AuthSettingsScreen.kt:517)");
                        }
                        // This has a different group key from case 2, so the remembered handler
                        // built with 26 never shares a slot with case 2's handler built with 25.
                        composer.startReplaceGroup(1909279567);
                        Object remembered = composer.rememberedValue();
                        if (remembered == Composer.Companion.getEmpty()) {
                            remembered = new StateUpdater(state, 26);
                            composer.updateRememberedValue(remembered);
                        }
                        ComposableFunction0 onClick = (ComposableFunction0) remembered;
                        composer.endReplaceGroup();
                        IconButtonKt.IconButton(onClick, null, false, null, null,
                                ComposableLambdaKt.rememberComposableLambda(-446884005, true,
                                        new ScreenLambda(state, 3), composer, 54),
                                composer, 196614, 30);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 5:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-960284464, changed, -1,
                                    "app.jalririx.ui.auth.AuthSettingsScreen.<anonymous> (AuthSettingsScreen.kt:712)");
                        }
                        // Here only the click handler depends on state. The button content is the
                        // fixed textButtonContent from this package's ComposableSingletons, so
                        // recomposing this branch does not alter the label.
                        composer.startReplaceGroup(-35357179);
                        Object remembered = composer.rememberedValue();
                        if (remembered == Composer.Companion.getEmpty()) {
                            remembered = new StateUpdater(state, 27);
                            composer.updateRememberedValue(remembered);
                        }
                        ComposableFunction0 onClick = (ComposableFunction0) remembered;
                        composer.endReplaceGroup();
                        ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                                ComposableSingletons.textButtonContent, composer, 805306374, 510);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 6:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-616540159, changed, -1,
                                    "app.jalririx.ui.auth.PinSetupDialog.<anonymous> (PinComponents.kt:149)");
                        }
                        // The value is read as a Number and compared by its int value. Exactly 1
                        // gives "Set Your APP PIN", and any other value, such as 0 or 2, gives
                        // "Confirm PIN". The headlineSmall style is looked up from MaterialTheme
                        // during composition, so it follows the theme in effect at that point.
                        TextKt.Text__4IGK_g(((Number) state.getValue()).intValue() == 1 ? "Set Your APP PIN" : "Confirm PIN",
                                null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getHeadlineSmall(),
                                composer, 0, 0, 65534);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 7:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(1784258332, changed, -1,
                                    "app.jalririx.ui.network.IpManagementScreen.<anonymous> (IpManagementScreen.kt:151)");
                        }
                        composer.startReplaceGroup(-1576621970);
                        Object remembered = composer.rememberedValue();
                        if (remembered == Composer.Companion.getEmpty()) {
                            // This is a StateResetAction built with 0. The button content comes
                            // from ui.ipcard.ComposableSingletons, a different holder than the one
                            // case 5 uses despite the shared simple name.
                            remembered = new StateResetAction(state, 0);
                            composer.updateRememberedValue(remembered);
                        }
                        ComposableFunction0 onClick = (ComposableFunction0) remembered;
                        composer.endReplaceGroup();
                        ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                                ui.ipcard.ComposableSingletons.textButtonContent, composer, 805306374, 510);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 8:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(785103671, changed, -1,
                                    "app.jalririx.ui.renraren.ActiveQuickSharesScreen.<anonymous>.<anonymous> (ActiveQuickSharesScreen.kt:207)");
                        }
                        composer.startReplaceGroup(-1166105763);
                        Object remembered = composer.rememberedValue();
                        if (remembered == Composer.Companion.getEmpty()) {
                            // This handler is built with 4 and paired with the content held by
                            // ActiveQuickSharesLambdas.
                            remembered = new StateResetAction(state, 4);
                            composer.updateRememberedValue(remembered);
                        }
                        ComposableFunction0 onClick = (ComposableFunction0) remembered;
                        composer.endReplaceGroup();
                        ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                                ActiveQuickSharesLambdas.textButtonContent, composer, 805306374, 510);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 9:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-636657100, changed, -1,
                                    "app.jalririx.ui.renraren.RenraRenSelectionScreen.<anonymous>.<anonymous>.<anonymous> (RenraRenSelectionScreen.kt:319)");
                        }
                        // The set size is read twice, once for the count and once for the plural.
                        // A size of 3 yields "... 3 files" and 0 yields "... 0 files". Only a size
                        // of exactly 1 drops the trailing "s".
                        TextKt.Text__4IGK_g("Quick Share " + ((Set) state.getValue()).size() + " file"
                                + (((Set) state.getValue()).size() == 1 ? "" : "s"), null, 0L, 0L, null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 10:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(622576387, changed, -1,
                                    "app.jalririx.ui.renraren.RenraRenSelectionScreen.<anonymous>.<anonymous>.<anonymous> (RenraRenSelectionScreen.kt:438)");
                        }
                        // The clear button appears only while the text is not blank. When it is
                        // blank, neither the replace group nor IconButton is emitted, so Compose
                        // drops the remembered handler, and a fresh StateResetAction with 12 is
                        // built when the text becomes non-blank again.
                        if (!StringSearch.isBlank((String) state.getValue())) {
                            composer.startReplaceGroup(1882216308);
                            Object remembered = composer.rememberedValue();
                            if (remembered == Composer.Companion.getEmpty()) {
                                remembered = new StateResetAction(state, 12);
                                composer.updateRememberedValue(remembered);
                            }
                            ComposableFunction0 onClick = (ComposableFunction0) remembered;
                            composer.endReplaceGroup();
                            IconButtonKt.IconButton(onClick, null, false, null, null,
                                    RenraRenSelectionLambdas.iconButtonContent, composer, 196614, 30);
                        }
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 11:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(660583691, changed, -1,
                                    "app.jalririx.ui.renraren.RenraRenSelectionScreen.<anonymous> (RenraRenSelectionScreen.kt:541)");
                        }
                        composer.startReplaceGroup(1495468701);
                        Object remembered = composer.rememberedValue();
                        if (remembered == Composer.Companion.getEmpty()) {
                            // The handler is built with 13, and the content is
                            // RenraRenSelectionLambdas.textButtonContent, a separate holder from
                            // the iconButtonContent used in case 10.
                            remembered = new StateResetAction(state, 13);
                            composer.updateRememberedValue(remembered);
                        }
                        ComposableFunction0 onClick = (ComposableFunction0) remembered;
                        composer.endReplaceGroup();
                        ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                                RenraRenSelectionLambdas.textButtonContent, composer, 805306374, 510);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 12:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(284423368, changed, -1,
                                    "app.jalririx.ui.renraren.RenraRenSelectionScreen.<anonymous> (RenraRenSelectionScreen.kt:579)");
                        }
                        // Only null gives "Set Expiry Time". Any non-null string, even an empty
                        // one, switches the title to the link-created wording.
                        TextKt.Text__4IGK_g((String) state.getValue() != null ? "Quick Share Link Created"
                                : "Set Expiry Time", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                null, null, composer, 0, 0, 131070);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 13:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-794567548, changed, -1,
                                    "app.jalririx.ui.selection.VideoSelectionScreen.<anonymous> (VideoSelectionScreen.kt:271)");
                        }
                        composer.startReplaceGroup(365700561);
                        Object remembered = composer.rememberedValue();
                        if (remembered == Composer.Companion.getEmpty()) {
                            // The handler is built with 20, and the content is
                            // VideoSelectionSingletons.emptyLambda.
                            remembered = new StateResetAction(state, 20);
                            composer.updateRememberedValue(remembered);
                        }
                        ComposableFunction0 onClick = (ComposableFunction0) remembered;
                        composer.endReplaceGroup();
                        ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                                VideoSelectionSingletons.emptyLambda, composer, 805306374, 510);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 14:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-1419373917, changed, -1,
                                    "app.jalririx.ui.selection.VideoSelectionScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (VideoSelectionScreen.kt:512)");
                        }
                        // The list's size, not its contents, goes to Affixes.wrap together with
                        // "All (" and ")". For example, a list of 4 items supplies 4. The text
                        // uses the theme's bodySmall style.
                        TextKt.Text__4IGK_g(Affixes.wrap(((List) state.getValue()).size(), "All (", ")"), null, 0L, 0L,
                                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getBodySmall(),
                                composer, 0, 0, 65534);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 15:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(1426095801, changed, -1,
                                    "app.jalririx.ui.upload.UploadManagementScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (UploadManagementScreen.kt:283)");
                        }
                        List categories = UploadManagementScreenKt.fileCategories;
                        // The parser may return null, and that case maps to 0.0, giving "0MB".
                        // Multiplying by 1024 and casting to int truncates toward zero. For
                        // example, 1.5 gives 1536, so "1536MB", and 0.3 gives 307.2, cut to 307,
                        // so "307MB". Per Java's narrowing rules, results above Integer.MAX_VALUE
                        // saturate at 2147483647, and NaN becomes 0.
                        Double sizeMB = NumberParser.parse((String) state.getValue());
                        TextKt.Text__4IGK_g((int) ((sizeMB != null ? sizeMB.doubleValue() : 0.0) * 1024) + "MB", null,
                                0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
                                131070);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            case 16:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-333264070, changed, -1,
                                    "app.jalririx.ui.upload.UploadManagementScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (UploadManagementScreen.kt:469)");
                        }
                        TextKt.Text__4IGK_g(UploadManagementScreenKt.readBoolean(state) ? "File type restrictions are disabled"
                                : "Auto-generated based on selected file types above", null, 0L, 0L, null, null, null,
                                0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
            // This branch handles index 17 and every other value not listed above. It renders the
            // same text as case 16 under its own trace key, so the two uses appear as distinct
            // entries when tracing.
            default:
                {
                    Composer composer = (Composer) composerObj;
                    int changed = ((Number) changedObj).intValue();
                    if ((changed & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(157557105, changed, -1,
                                    "app.jalririx.ui.upload.UploadManagementScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (UploadManagementScreen.kt:488)");
                        }
                        // readBoolean(state) decides the text here too. Both branches read the
                        // same state through the same helper, so they always agree when given the
                        // same state.
                        TextKt.Text__4IGK_g(UploadManagementScreenKt.readBoolean(state) ? "File type restrictions are disabled"
                                : "Auto-generated based on selected file types above", null, 0L, 0L, null, null, null,
                                0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                    return result;
                }
        }
    }
}
