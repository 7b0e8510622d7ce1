package app.jalririx.admin

import androidx.compose.runtime.MutableState
import uploadscreen.FileTypeInfo

/**
 * Checkbox handler of a file type row on the upload management screen (mode 3): a check adds the
 * type's key to the selection, an uncheck removes it. The checkbox is locked while all types are
 * allowed, so allAllowed is not read here.
 */
class FileTypeToggle(
    private val typeInfo: FileTypeInfo,
    private val allAllowed: MutableState<Boolean>,
    private val selectedTypes: MutableState<Set<String>>,
    private val mode: Int,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        selectedTypes.value =
            if (checked) selectedTypes.value + typeInfo.type else selectedTypes.value - typeInfo.type
    }
}
