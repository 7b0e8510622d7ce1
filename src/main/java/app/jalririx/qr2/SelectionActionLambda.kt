/*
 * Zero-argument actions over two shared state holders, with mode choosing what each writes.
 * Branches toggle a flag, clear both states, or invoke and then clear a stored callback; mode 8
 * returns a ratio and the default branch toggles an id in a set. Values are cast at use, so state
 * of the wrong type throws.
 */
package app.jalririx.qr2

import androidx.compose.runtime.MutableState
import app.jalririx.data.VideoEntity
import standin.camera.Camera as k
import qrsharing.DurationBadgeContent

class SelectionActionLambda(
    @JvmField val state: MutableState<Any?>,
    @JvmField val selectionState: MutableState<Any?>,
    @JvmField val mode: Int,
) : Function0<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        when (mode) {
            // After flipping the flag, the torch is switched to match it through the stored
            // camera's cameraControl, if one is present.
            0 -> { state.value = !(state.value as Boolean); (selectionState.value as k?)?.cameraControl?.enableTorch(state.value as Boolean); return Unit }
            1 -> { state.value = DurationBadgeContent.Default; selectionState.value = null }
            // The stored callback is cleared after it runs, so it fires once per store.
            2 -> { state.value = false; (selectionState.value as (() -> Any?)?)?.invoke(); selectionState.value = null }
            3 -> { state.value = false; selectionState.value = null }
            // Switching the flag off also empties the selected id set.
            4 -> { state.value = !(state.value as Boolean); if (!(state.value as Boolean)) { selectionState.value = emptySet<Long>() }; return Unit }
            // Increments only while below the limit minus one, e.g. with a limit of 5 the index
            // stops at 4.
            5 -> { if ((state.value as Int) < (selectionState.value as Int) - 1) state.value = (state.value as Int) + 1; return Unit }
            6 -> { state.value = false; selectionState.value = null }
            7 -> { state.value = false; selectionState.value = null }
            // Returns the progress ratio, e.g. 30 over 120 gives 0.25f; a total of zero or less
            // returns 0f instead of dividing.
            8 -> return if ((state.value as Number).toLong() > 0L) (selectionState.value as Number).toLong().toFloat() / (state.value as Number).toLong() else 0f
            else -> {
                val id = (state.value as VideoEntity?)!!.id
                // Removes the id when present and adds it when absent, building a new set each
                // time.
                selectionState.value = if (id in selectionState.value as Set<Long>) (selectionState.value as Set<Long>) - id else (selectionState.value as Set<Long>) + id
            }
        }
        return Unit
    }
}
