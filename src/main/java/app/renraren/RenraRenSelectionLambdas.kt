package app.renraren

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Kept as object vals so every recomposition receives the same lambda instances.
 */
object RenraRenSelectionLambdas {
    val shareIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Share, contentDescription = null)
    }
    /** Label of the first button in the share action bar. */
    val lambdaG: @Composable RowScope.() -> Unit = { SelectAllButtonContent() }
    /** Label of the second button in the share action bar. */
    val lambdaH: @Composable RowScope.() -> Unit = { ClearAllButtonContent() }
    /** Leading icon of the chosen duration chip. */
    val selectedChipIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Check, contentDescription = null, modifier = Modifier.size(18.dp))
    }
    /** The created-link dialog's Copy and Share buttons. */
    val outlinedButtonContent: @Composable RowScope.() -> Unit = { with(CopyButtonContent) { invoke() } }
    val buttonContent: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.Share, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text("Share")
    }
}
