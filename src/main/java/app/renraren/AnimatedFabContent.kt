/*
 * Renders the Quick Share extended button. Its label counts the entries in shareState, and its
 * click runs a ToggleAction over selectedShare and loadingState.
 */
package app.renraren

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ui.ipcard.ToggleAction

@Composable
fun AnimatedVisibilityScope.AnimatedFabContent(
    expanded: Boolean,
    shareState: MutableState<Set<Long>>,
    selectedShare: MutableState<Boolean>,
    loadingState: MutableState<Boolean>
) {
    // The label shows one entry as "1 file" and three as "3 files". The click action is remembered
    // by expanded, so a new ToggleAction is built only when expanded changes.
    ExtendedFloatingActionButton(
        text = { Text("Quick Share ${shareState.value.size} file${if (shareState.value.size == 1) "" else "s"}") },
        icon = RenraRenSelectionLambdas.shareIcon,
        onClick = remember(
            expanded
        ) { ToggleAction(expanded, selectedShare, loadingState) },
        containerColor = MaterialTheme.colorScheme.primary
    )
}
