/*
 * Supplies the label for the card's outlined skip button: "Skip" at 14 sp in medium weight.
 */
package app.tutorial

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Skip button label. */
internal object SkipTextComposable {
    /**
     * The RowScope receiver matches the content slot type of Material3 buttons.
     */
    fun instance(): @Composable RowScope.() -> Unit = {
        Text("Skip", fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}
