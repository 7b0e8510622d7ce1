/*
 * Lifecycle observer that resumes a stored continuation with Unit when the owner reaches the
 * started state.
 */
package app.jalririx.imageloading;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import coroutine.ResumableContinuation;
import lang.Unit;

public final class StartResumeObserver implements DefaultLifecycleObserver {
    public final ResumableContinuation continuation;

    public StartResumeObserver(ResumableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        // Runs on every start event, so each one calls resumeWith again.
        this.continuation.resumeWith(Unit.INSTANCE);
    }
}
