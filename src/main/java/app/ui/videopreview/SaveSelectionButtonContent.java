/*
 * Composes the confirm button for saving a selection. It remembers a SaveSelectionClick built from
 * the scope, the database, the start, end and error holders and both callbacks, and passes it to
 * the Button as its click handler. The button's label is a remembered composable lambda from
 * ServerInfoContent, which receives the enabled flag. A click therefore launches the save work
 * that SaveSelectionClick starts.
 */
package app.ui.videopreview;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.jalririx.data.AppDatabase;

import ld.q_2;
import rg.z_2;
import yd.a_2;
import yd.n_2;

public final class SaveSelectionButtonContent implements n_2 {
    public final z_2 scope;
    public final AppDatabase database;
    public final a_2 onCancel;
    public final a_2 onDone;
    public final MutableState startPosition;
    public final MutableState endPosition;
    public final MutableState errorState;
    /**
     * This flag is handed only to the label lambda; nothing else here reads it.
     */
    public final boolean enabled;

    public SaveSelectionButtonContent(z_2 scope, AppDatabase database, a_2 onCancel, a_2 onDone, MutableState startPosition, MutableState endPosition, MutableState errorState, boolean enabled) {
        this.scope = scope;
        this.database = database;
        this.onCancel = onCancel;
        this.onDone = onDone;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.errorState = errorState;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-183298490, intValue, -1, "app.jalririx.ui.selection.VideoSelectionScreen.<anonymous> (VideoSelectionScreen.kt:219)");
            }
            composer.startReplaceGroup(365594501);
            // The handler is rebuilt only when scope, database, onCancel or onDone change. The
            // three MutableState holders are not part of this key, so a remembered handler keeps
            // the holders it was built with.
            boolean changedInstance = composer.changedInstance(this.scope) | composer.changed(this.database) | composer.changed(this.onCancel) | composer.changed(this.onDone);
            Object rememberedValue = composer.rememberedValue();
            // Composer.Companion_2.getEmpty() is the sentinel returned on the first composition,
            // before anything has been stored in this slot.
            if (changedInstance || rememberedValue == Composer.Companion_2.getEmpty()) {
                SaveSelectionClick SaveSelectionClick = new SaveSelectionClick(this.scope, this.database, this.startPosition, this.endPosition, this.onCancel, this.onDone, this.errorState);
                composer.updateRememberedValue(SaveSelectionClick);
                rememberedValue = SaveSelectionClick;
            }
            composer.endReplaceGroup();
            // rememberComposableLambda keeps one lambda instance for key 1577621590 across
            // recompositions and updates the ServerInfoContent it wraps.
            ButtonKt.Button((a_2) rememberedValue, null, false, null, null, null, null, null, null, ComposableLambdaKt.rememberComposableLambda(1577621590, true, new ServerInfoContent(this.enabled), composer, 54), composer, 805306368, 510);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return q_2.a;
            }
        } else {
            composer.skipToGroupEnd();
        }
        return q_2.a;
    }
}
