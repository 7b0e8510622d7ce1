/*
 * A no-argument callback whose action is fixed at construction by a mode number. The constructors
 * reuse the same four fields with different meanings. The entity constructor sets mode 3, and
 * invoke then routes a VideoEntity into one of three viewer states. The scope constructors set
 * modes 0 to 2, and invoke then launches a coroutine on the stored scope with a block built from
 * the AuthManager, the IP, and the state.
 */
package ui.ipcard

import androidx.compose.runtime.MutableState
import app.jalririx.auth.AuthManager
import app.jalririx.data.VideoEntity
import app.jalririx.work.CoroutineBlock
import androidx.room.d_2
import androidx.room.e_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EntryCallback : () -> Unit {
    /**
     * This is 3 from the entity constructor, 2 from the four-argument scope constructor, and the
     * caller's value from the five-argument one.
     */
    val mode: Int
    /**
     * This holds the VideoEntity in mode 3 and the CoroutineScope otherwise. invoke casts by mode,
     * so a mode that does not match the constructor throws ClassCastException.
     */
    val source: Any?
    val state: MutableState<Any?>
    /**
     * In mode 3 this is the pdf state and item is the fallback state. Otherwise handler is the
     * AuthManager and item is the IpDisplayInfo.
     */
    val handler: Any?
    val item: Any?

    constructor(
        entity: VideoEntity,
        videoState: MutableState<Any?>,
        pdfState: MutableState<Any?>,
        otherState: MutableState<Any?>,
    ) {
        mode = 3
        source = entity
        state = videoState
        handler = pdfState
        item = otherState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (mode) {
            // Mode 0 builds its block without the scope, while modes 1 and 2 also hand the scope
            // to their block.
            0 -> {
                (source as CoroutineScope).launch(
                    block = CoroutineBlock(handler as AuthManager, item as IpDisplayInfo, state, null, 6) as suspend CoroutineScope.() -> Unit,
                )
            }
            1 -> {
                val scope = source as CoroutineScope
                scope.launch(
                    block = e_2(handler as AuthManager, item as IpDisplayInfo, state, scope, null, 4),
                )
            }
            // d_2 takes the IP first and the manager second, the reverse of the order e_2 takes.
            2 -> {
                val scope = source as CoroutineScope
                scope.launch(
                    block = d_2(item as IpDisplayInfo, handler as AuthManager, state, scope, null, 5),
                )
            }
            else -> {
                // Any fileType other than "video" or "pdf" lands in the third state.
                val entity = source as VideoEntity
                // Routes the entry to the viewer state matching its file type
                when (entity.fileType) {
                    "video" -> state.value = entity
                    "pdf" -> (handler as MutableState<Any?>).value = entity
                    else -> (item as MutableState<Any?>).value = entity
                }
            }
        }
    }

    /**
     * Any mode outside 0 to 2 falls through to the entity branch, where the VideoEntity cast
     * fails.
     */
    constructor(
        scope: CoroutineScope,
        authManager: AuthManager,
        ip: IpDisplayInfo,
        state: MutableState<Any?>,
        mode: Int,
    ) {
        this.mode = mode
        source = scope
        handler = authManager
        item = ip
        this.state = state
    }

    /**
     * This fixes mode 2. Its parameter order (ip before authManager) and count keep it distinct
     * from the five-argument constructor.
     */
    constructor(
        scope: CoroutineScope,
        ip: IpDisplayInfo,
        authManager: AuthManager,
        state: MutableState<Any?>,
    ) {
        mode = 2
        source = scope
        item = ip
        handler = authManager
        this.state = state
    }
}

/** The name LazyItemsContent and the video grid use for this class. */
typealias IpActionLambda = EntryCallback
