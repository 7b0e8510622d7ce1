/*
 * Renders an upload settings panel: a bold title above three labeled switches for enabling
 * uploads, requiring an admin token and allowing subdirectories. Each switch reads its
 * MutableState for its position and writes the new value back when toggled. The state objects
 * passed to the constructor are therefore the only place these choices live, and any other reader
 * of the same states sees the change at once.
 */
package uploadscreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Holds only references to the states. Nothing here saves the flags, so persisting them is up to
 * whoever owns those states.
 */
class UploadSettingsCard(private val uploadEnabled: MutableState<Boolean>, private val requireAdminToken: MutableState<Boolean>, private val allowSubdirectories: MutableState<Boolean>) {

    /**
     * As a member extension on ColumnScope, it needs both a Column scope and this card as
     * receivers, for example with(card) { Content() } inside a Column.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = "Upload Settings",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )



            // Upload Enabled
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Enable File Upload")
                // Reading value here subscribes the switch to the state, so changes made
                // elsewhere, such as by a loader, also move it.
                Switch(
                    checked = uploadEnabled.value,
                    onCheckedChange = { uploadEnabled.value = it }
                )
            }

            // Require Admin Token
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Require Admin Token")
                Switch(
                    checked = requireAdminToken.value,
                    onCheckedChange = { requireAdminToken.value = it }
                )
            }

            // Allow Subdirectories
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Allow Subdirectories")
                Switch(
                    checked = allowSubdirectories.value,
                    onCheckedChange = { allowSubdirectories.value = it }
                )
            }


        }
    }
}
