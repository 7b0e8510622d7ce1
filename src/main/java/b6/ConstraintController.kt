package b6

import androidx.work.impl.model.WorkSpec

/**
 * A controller to track whether [WorkSpec]s are constrained.
 */
abstract class ConstraintController(
    val mTracker: c6.f_2
) {
    abstract val reasonCode: Int

    /**
     * Receives the tracker's current value. True means the work must not run yet.
     */
    abstract fun isConstrained(value: Any?): Boolean

    abstract fun matchesConstraints(workSpec: WorkSpec): Boolean
}
