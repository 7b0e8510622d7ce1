/*
 * Builds the close-icon content for the tutorial card's header skip button. It draws a 20 dp white
 * icon at 70% opacity, with "Skip" as its content description.
 */
package app.tutorial

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Skip icon at the top-right of the tutorial card. */
internal object SkipIconComposable {
    /**
     * Each call returns a new lambda, which TutorialCard passes as its IconButton content.
     */
    fun instance(): @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Skip",
            modifier = Modifier.size(20.dp),
            tint = Color.White.copy(alpha = 0.7f),
        )
    }
}
