/*
 * Click handler that starts saving a selection in the background. Each invoke launches one
 * SaveSelectionCoroutine in the given scope on the IO dispatcher and returns at once. The
 * coroutine receives the database, the start and end holders, both callbacks and the error holder,
 * so any result or failure reaches the UI through them rather than through this method's return
 * value.
 */
package app.ui.videopreview;

import androidx.compose.runtime.MutableState;

import app.jalririx.data.AppDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import selection.SaveSelectionCoroutine;

public final class SaveSelectionClick implements Function0<Unit> {
    public final CoroutineScope scope;
    public final AppDatabase database;
    public final MutableState startPosition;
    public final MutableState endPosition;
    public final Function0<Unit> onCancel;
    public final Function0<Unit> onDone;
    public final MutableState errorState;

    public SaveSelectionClick(CoroutineScope scope, AppDatabase database, MutableState startPosition, MutableState endPosition, Function0<Unit> onCancel, Function0<Unit> onDone, MutableState errorState) {
        this.scope = scope;
        this.database = database;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.onCancel = onCancel;
        this.onDone = onDone;
        this.errorState = errorState;
    }

    @Override
    public final Unit invoke() {
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        SaveSelectionCoroutine SaveSelectionCoroutine = new SaveSelectionCoroutine(this.database, this.startPosition, this.endPosition, this.onCancel, this.onDone, this.errorState, null);
        // Launching in the caller's scope ties the work to that scope's lifetime, so cancelling
        // the scope cancels a save in progress. Repeated clicks launch separate coroutines.
        BuildersKt.launch(this.scope, dispatcher, CoroutineStart.DEFAULT, SaveSelectionCoroutine);
        return Unit.INSTANCE;
    }
}
