/*
 * Supplies the row content for a back button: an arrow icon, an 8 dp gap and the label text.
 */
package ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Composable lambda for the Back button content in AuthSettingsScreen. */
internal object BackToMainButtonContent {

    @androidx.compose.runtime.Composable
    fun RowScope.Content() {
        // With no content description, accessibility services read only the label Text beside it.
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = null
        )
        
        Spacer(Modifier.width(8.dp))
        
        Text("Back to Main")
    }
}
