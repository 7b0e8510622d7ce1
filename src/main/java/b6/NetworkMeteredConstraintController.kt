/*
 * Handles work specs whose j.a equals 5, with reason code 7, and reads the tracked value as an
 * a6.d_2 state.
 */
package b6

import android.os.Build
import androidx.work.Logger
import androidx.work.impl.model.WorkSpec

class NetworkMeteredConstraintController(
    tracker: c6.f_2
) : ConstraintController(tracker) {

    override val reasonCode: Int = 7

    override fun isConstrained(value: Any?): Boolean {
        val networkState = value as a6.d_2
        // Below API 26, only a false a constrains; from 26, a false c does too.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger.get()
            !networkState.a
        } else {
            !networkState.a || !networkState.c
        }
    }

    override fun matchesConstraints(workSpec: WorkSpec): Boolean {
        return workSpec.j.a == 5
    }

    companion object {
        init {
            Logger.tagWithPrefix("NetworkMeteredCtrlr")
        }
    }
}
