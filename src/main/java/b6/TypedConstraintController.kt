/*
 * One controller covers several constraint types, selected by kind. Kinds 0 and 1, and any kind
 * above 3, read a Boolean tracker value. Kinds 2 and 3 read an a6.d_2 state.
 */
package b6

import android.os.Build
import androidx.work.impl.model.WorkSpec

class TypedConstraintController private constructor(
    tracker: c6.f_2,
    private val kind: Int,
    override val reasonCode: Int
) : ConstraintController(tracker) {

    /**
     * Reason codes follow kind: 2 or 3 give 7, 4 gives 9, and others give 6.
     */
    constructor(tracker: c6.f_2, kind: Int) : this(
        tracker,
        kind,
        when (kind) {
            2, 3 -> 7
            4 -> 9
            else -> 6
        }
    )

    /**
     * This constructor fixes kind 1 with reason code 5 instead of the mapped 6.
     */
    constructor(tracker: c6.a_2) : this(tracker, 1, 5)

    override fun matchesConstraints(workSpec: WorkSpec): Boolean = when (kind) {
        0 -> workSpec.j.b
        1 -> workSpec.j.d
        2 -> workSpec.j.a == 2
        3 -> workSpec.j.a == 3 ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                workSpec.j.a == 6)
        else -> workSpec.j.e
    }
    override fun isConstrained(value: Any?): Boolean = when (kind) {
        0, 1 -> !(value as Boolean)
        2 -> {
            val networkState = value as a6.d_2
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                !networkState.a || !networkState.b
            } else {
                !networkState.a
            }
        }
        3 -> {
            val networkState = (value as a6.d_2)
            // Unlike kind 2, a true c constrains here.
            !networkState.a || networkState.c
        }
        else -> !(value as Boolean)
    }
}
