/*
 * Maps an integer kind to one small fixed action on its argument, so one Function1 type can stand
 * in for many lambdas. Kinds 18 and 20 set a semantics content description, kinds 16, 17 and 19
 * return an entity id, kinds 3 to 15 format a byte as hex, and kinds 0 and 1 return new empty
 * containers.
 */
package app.jalririx.server

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.jalririx.data.RenraRen
import app.jalririx.data.VideoEntity

class FunctionDispatcher(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            19 -> (arg as VideoEntity).id
            18 -> {
                (arg as SemanticsPropertyReceiver).contentDescription = "Search files by name"
            }
            17 -> (arg as VideoEntity).id
            16 -> (arg as RenraRen).id
            21 -> {}
            20 -> { (arg as SemanticsPropertyReceiver).contentDescription = "Clear search" }
            // The %02x format prints a negative byte as its unsigned value, so 10 gives "0a" and
            // -1 gives "ff".
            4, 3, 5, 9, 8, 11, 6, 10, 15, 12, 14, 13, 7 -> String.format("%02x", (arg as Byte))
            0 -> java.util.concurrent.atomic.AtomicLong(0)
            1 -> java.util.concurrent.ConcurrentHashMap<String, Pair<Long, Int>>()
            2 -> { (arg as Int) }
            else -> {}
        }
    }
}
