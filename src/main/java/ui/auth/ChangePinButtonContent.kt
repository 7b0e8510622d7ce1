/*
 * Lays out the inner content of a change-PIN button as a RowScope extension, so it is called
 * inside a button's row lambda to place an edit icon, gap and label.
 */
package ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ChangePinButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        // The icon has no content description, so the text next to it is the only label.
        Icon(Icons.Filled.Edit, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text("Change Server PIN")
    }
}
