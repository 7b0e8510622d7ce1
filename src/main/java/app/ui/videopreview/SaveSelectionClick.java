package app.ui.videopreview;

import androidx.compose.runtime.MutableState;

import app.jalririx.data.AppDatabase;

import ld.q_2;
import rg.a0_2;
import rg.i0_2;
import rg.z_2;
import selection.SaveSelectionCoroutine;
import yd.a_2;
import yg.c_2;

/**
 * Click handler for saving a selection. It holds everything the save needs, and passes the start,
 * end and error states on as state holders, not as values.
 */
public final class SaveSelectionClick implements a_2 {
    public final z_2 scope;
    public final AppDatabase database;
    public final MutableState startPosition;
    public final MutableState endPosition;
    public final a_2 onCancel;
    public final a_2 onDone;
    public final MutableState errorState;

    public SaveSelectionClick(z_2 scope, AppDatabase database, MutableState startPosition, MutableState endPosition, a_2 onCancel, a_2 onDone, MutableState errorState) {
        this.scope = scope;
        this.database = database;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.onCancel = onCancel;
        this.onDone = onDone;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke() {
        c_2 dispatcher = i0_2.b;
        SaveSelectionCoroutine SaveSelectionCoroutine = new SaveSelectionCoroutine(this.database, this.startPosition, this.endPosition, this.onCancel, this.onDone, this.errorState, null);
        // Every click starts a fresh SaveSelectionCoroutine. Nothing here stops a second save from
        // starting while one is pending.
        a0_2.u(this.scope, dispatcher, SaveSelectionCoroutine, 2);
        return q_2.a;
    }
}
