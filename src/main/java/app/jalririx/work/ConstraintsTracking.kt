/*
 * Launches a CoroutineBlock holding the controller, spec and listener on the given dispatcher and
 * returns the Job that owns it.
 */
package app.jalririx.work

import androidx.work.Logger
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import callbacks.CameraCompatDelegate

/**
 * Starts a job that reports constraint changes of a work spec to a listener.
 */
object ConstraintsTracking {
    /**
     * Always 0, set once in init.
     */
    val defaultIndex: Int

    init {
        defaultIndex = 0
        val tagWithPrefix = Logger.tagWithPrefix("WorkConstraintsTracker")
    }

    @Suppress("UNCHECKED_CAST")
    fun startTracking(controller: CameraCompatDelegate, spec: WorkSpec, dispatcher: CoroutineDispatcher, listener: DrawerToggleAction): CompletableJob {
        val job = Job()
        // The scope uses the new Job as its parent, so cancelling the returned Job cancels the
        // launched coroutine.
        CoroutineScope(dispatcher.plus(job)).launch(
            block = CoroutineBlock(controller, spec, listener, null, 0) as suspend CoroutineScope.() -> Unit
        )
        return job
    }
}
