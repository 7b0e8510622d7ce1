/*
 * Draws the header row of the connected-clients card, which has two layouts depending on
 * selectionMode. Normally it shows a toggle button and a title. In selection mode it shows the
 * toggle, a count of selected IPs, and block and unblock buttons. The toggle and both buttons get
 * their click handlers from lambda classes. Those classes are given the same MutableState objects
 * this class holds, so their writes to selectionMode or selectedIps recompose this row.
 */
package ui.ipcard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.jalririx.auth.AuthManager
import kotlinx.coroutines.CoroutineScope
import ui.auth.IpBulkActionLambda
import app.jalririx.qr2.SelectionActionLambda

/**
 * The state holders are shared with the click-handler lambdas. Reading their .value during
 * composition subscribes this row to their changes.
 */
class ClientsCardContent(
    val scope: CoroutineScope,
    val authManager: AuthManager,
    val selectionMode: MutableState<Boolean>,
    val selectedIps: MutableState<Set<String>>,
    val ipList: MutableState<List<IpDisplayInfo>>,
) {
    /**
     * Covers the casts of the typed MutableState holders to MutableState<Any?> that
     * SelectionActionLambda takes.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(
        it: ColumnScope,
    ) {
        Row(
            Modifier.fillMaxWidth().padding(12.dp),
            Arrangement.spacedBy(8.dp),
            Alignment.CenterVertically,
        ) {
            // remember with no keys builds the toggle handler once for this composition. Later
            // recompositions, such as those caused by selection count changes, reuse it.
            val toggleSelection = remember {
                SelectionActionLambda(
                    selectionMode as MutableState<Any?>,
                    selectedIps as MutableState<Any?>,
                    4,
                ) as () -> Unit
            }
            // The toggle's container is primary while selecting and surface otherwise, so its
            // color shows whether selection mode is on.
            val defaultBackground = if (selectionMode.value) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.surface
            }
            IconButton(
                onClick = toggleSelection,
                colors = IconButtonDefaults.iconButtonColors(
                    containerColor = defaultBackground,
                ),
                content = { SelectionModeIcon(selectionMode)() },
            )
            // Because this reads selectionMode.value, flipping it recomposes the row into the
            // other layout.
            if (selectionMode.value) {
                // For example, three selected IPs show "3 selected". weight(1f) gives the label
                // the leftover width, which pushes the buttons to the row's end.
                Text(
                    text = "${selectedIps.value.size} selected",
                    modifier = Modifier.weight(1.0f),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The handler is rebuilt only when scope or authManager changes. The state holders
                // themselves are passed, not their current values. The button is disabled while no
                // IP is selected and uses the error color.
                Button(
                    onClick = remember(scope, authManager) {
                        IpBulkActionLambda(
                            scope,
                            selectedIps,
                            ipList,
                            authManager,
                            selectionMode,
                            1,
                        )
                    },
                    enabled = selectedIps.value.isNotEmpty(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error,
                    ),
                    content = blockButtonContent,
                )
                // Mirrors the block button but passes 2 instead of 1 and keeps the default button
                // colors.
                Button(
                    onClick = remember(scope, authManager) {
                        IpBulkActionLambda(
                            scope,
                            selectedIps,
                            ipList,
                            authManager,
                            selectionMode,
                            2,
                        )
                    },
                    enabled = selectedIps.value.isNotEmpty(),
                    shape = RoundedCornerShape(8.dp),
                    content = unblockButtonContent,
                )
            } else {
                // Outside selection mode, the title takes the same weight(1f) slot that the count
                // label uses.
                Text(
                    text = "Connected Clients",
                    modifier = Modifier.weight(1.0f),
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
        }
    }
}
