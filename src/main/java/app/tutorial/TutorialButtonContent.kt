/*
 * Draws the label of the tutorial card's forward button. The last step shows "Got it!", and
 * earlier steps show "Next" followed by an arrow. Both texts are 14 sp and sit in the button's
 * Row.
 */
package app.tutorial

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class TutorialButtonContent(
    val stepIndex: Int,
    val totalSteps: Int,
) {
    @Composable
    fun RowScope.invoke() {
        val isLastStep = stepIndex == totalSteps - 1
        Text(
            when {
                isLastStep -> "Got it!"
                else -> "Next"
            },
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        // This shows the arrow on every step except the last. For example, totalSteps 3 shows it
        // for indices 0 and 1.
        if (stepIndex < totalSteps - 1) {
            Spacer(Modifier.width(4.dp))
            Text("→", fontSize = 14.sp)
        }
    }
}
