/*
 * Mirrors the disable-PIN content with a closed lock icon and the label for turning PIN on for
 * users, using the same 8 dp gap.
 */
package ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object EnablePinButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        // Left undescribed for accessibility, since the text label names the action.
        Icon(imageVector = Icons.Default.Lock, contentDescription = null)
        Spacer(Modifier.width(8.dp)); Text("Enable PIN for users")
    }
}
