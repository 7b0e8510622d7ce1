package selection

import androidx.compose.runtime.MutableState
import ui.ipcard.IpDisplayInfo

/** Click handler of an IP card in selection mode: adds its IP to the selected set, or takes it out. */
@Suppress("UNCHECKED_CAST")
class ToggleSelection(
    private val ip: IpDisplayInfo,
    private val selectedIds: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        val state = selectedIds as MutableState<Set<String>>
        state.value = if (ip.ip in state.value) state.value - ip.ip else state.value + ip.ip
    }
}
