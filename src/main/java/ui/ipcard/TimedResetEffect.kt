package ui.ipcard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Effet qui remet un indicateur à false après 3 secondes
 */
@JvmName("TimedResetFlagEffect")
@Composable
internal fun TimedResetEffect(
    state: MutableState<Boolean>
) {
    // Keyed on the value, so any change cancels a pending delay. The reset to false relaunches the
    // effect once, with nothing to do.
    LaunchedEffect(state.value) {
        if (state.value) {
            delay(3000L)
            state.value = false
        }
    }
}

/**
 * Effet qui efface une Map après 5 secondes
 */
@JvmName("TimedResetMapEffect")
@Composable
internal fun TimedResetEffect(
    state: MutableState<Map<String, Boolean>>
) {
    // Each new non-empty map restarts the 5 s wait.
    LaunchedEffect(state.value) {
        if (state.value.isNotEmpty()) {
            delay(5000L)
            state.value = emptyMap()
        }
    }
}
