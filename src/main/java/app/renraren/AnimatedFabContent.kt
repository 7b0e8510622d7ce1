package app.renraren

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ui.auth.ScreenLambda
import ui.ipcard.ToggleAction

@Composable
fun AnimatedVisibilityScope.AnimatedFabContent(
    expanded: Boolean,
    shareState: MutableState<RenraRen?>,
    selectedShare: MutableState<RenraRen?>,
    loadingState: MutableState<Boolean>
) {
    ExtendedFloatingActionButton(
        text = ScreenLambda(shareState, 9),
        icon = RenraRenSelectionLambdas.shareIcon,
        onClick = remember(
            expanded
        ) { ToggleAction(expanded, selectedShare, loadingState) },
        containerColor = MaterialTheme.colorScheme.primary
    )
}
