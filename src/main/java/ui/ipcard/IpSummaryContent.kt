/*
 * Shows a row of three evenly spaced counters built from the IP list: total, blocked and active.
 * Each counter is drawn by statItem.
 */
package ui.ipcard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class IpSummaryContent(
    val ipsState: MutableState<List<IpDisplayInfo>>,
) {
    @Composable
    operator fun invoke(
        it: ColumnScope,
    ) {
        Row(
            Modifier.fillMaxWidth().padding(16.dp),
            Arrangement.SpaceEvenly,
            Alignment.Top,
        ) {
            // Reading ipsState.value here recomposes all three counts whenever the list is
            // replaced.
            statItem(
                label = "Total IPs",
                value = ipsState.value.size.toString(),
            )
            statItem(
                label = "Blocked",
                value = ipsState.value.count { it.isBlocked }.toString(),
                color = MaterialTheme.colorScheme.error,
            )
            // Active counts the entries that are not blocked, so Blocked plus Active always equals
            // Total. For example, 5 IPs with 2 blocked show 5, 2 and 3.
            statItem(
                label = "Active",
                value = ipsState.value.count { !it.isBlocked }.toString(),
                color = MaterialTheme.colorScheme.secondary,
            )
        }
    }
}
