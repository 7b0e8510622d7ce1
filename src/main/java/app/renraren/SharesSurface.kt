package app.renraren

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.jalririx.data.VideoEntity
import ui.ipcard.StateResetAction

/**
 * Renders nothing while loading or when there are no files. Otherwise it shows two equal-width
 * buttons, Select All and Clear All, that split the row less the 12dp gap.
 */
@Composable
fun SharesSurface(
    shares: List<VideoEntity>,
    loading: MutableState<Boolean>,
    selectedShare: MutableState<Set<Long>>
) {
    // Action bar shown while there are files and nothing is loading
    if (shares.isNotEmpty() && !loading.value) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            tonalElevation = 2.dp,
            shadowElevation = 8.dp
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                OutlinedButton(
                    onClick = remember(shares) { SelectAllAction(shares, selectedShare, 0) },
                    modifier = Modifier.weight(1f),
                    content = RenraRenSelectionLambdas.lambdaG
                )
                OutlinedButton(
                    onClick = remember { StateResetAction(selectedShare, 11) },
                    modifier = Modifier.weight(1f),
                    content = RenraRenSelectionLambdas.lambdaH
                )
            }
        }
    }
}
