/*
 * Builds a button's inner content: an 18 dp copy icon, a 4 dp gap, then the text "Copy".
 */
package app.renraren

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object CopyButtonContent {
    
    /**
     * As a RowScope extension, this can only be called where a row receiver is in scope, such as a
     * button's content lambda, so the three children sit side by side.
     */
    @Composable
    fun RowScope.invoke() {
        // A null contentDescription marks the icon as decorative, so accessibility services read
        // only the "Copy" label.
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text("Copy")
    }
}
