/*
 * Lays out one tutorial step as a padded column: a step counter with a close icon, the step's
 * title and description, a row of progress dots, then Skip and Next buttons. Both the close icon
 * and the outlined Skip button call onSkip, while the filled button calls onNext and takes its
 * label from TutorialButtonContent. stepIndex is zero-based and totalSteps sets both the counter
 * and the number of dots. Exactly one dot is highlighted only while stepIndex lies in 0 until
 * totalSteps.
 */
package app.tutorial

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Single card in the tutorial sequence: title, description, progress dots,
 * and two buttons (Skip + Next/Got it!).
 */
class TutorialCard(
    val step: TutorialStep,
    val stepIndex: Int,
    val totalSteps: Int,
    val onSkip: () -> Unit,
    val onNext: () -> Unit,
) {
    /**
     * Declared as a ColumnScope extension, so it can only be called from inside a column's
     * content.
     */
    @Composable
    fun ColumnScope.invoke() {
        // Padding comes before fillMaxWidth in the chain, so the card spans the full width and its
        // content sits 24 dp in from each edge.
        Column(
            modifier = Modifier
                .padding(24.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Step indicator + skip button.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The counter is one-based for display: stepIndex 0 with totalSteps 3 reads "Step
                // 1 of 3".
                Text(
                    "Step ${stepIndex + 1} of $totalSteps",
                    color = Color(0xFF6366F1),
                    fontWeight = FontWeight.Bold,
                    style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
                )
                // Sized to 24 dp around the 20 dp icon from SkipIconComposable. A tap calls the
                // same onSkip as the outlined button below.
                IconButton(
                    onClick = onSkip,
                    modifier = Modifier.size(24.dp),
                    content = app.tutorial.SkipIconComposable.instance(),
                )
            }

            // Spacers of 12, 8, 20 and 16 dp separate the header, title, description, dots and
            // buttons in that order.
            Spacer(Modifier.height(12.dp))

            // Title
            Text(
                step.title,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp,
                style = androidx.compose.material3.MaterialTheme.typography.titleLarge,
            )

            Spacer(Modifier.height(8.dp))

            // Description
            Text(
                step.description,
                color = Color.White.copy(alpha = 0.8f),
                lineHeight = 22.sp,
                style = androidx.compose.material3.MaterialTheme.typography.bodyMedium,
            )

            Spacer(Modifier.height(20.dp))

            // Progress dots
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Draws one dot per step. A totalSteps of 0 draws none, and a stepIndex outside
                // the range leaves every dot small and dim.
                for (i in 0 until totalSteps) {
                    // The current dot is a 24 by 8 dp pill, and the others are 8 by 8 dp. A 4 dp
                    // corner radius, half the height, rounds the short dots into circles.
                    Box(
                        modifier = Modifier
                            .size(
                                width = if (i == stepIndex) 24.dp else 8.dp,
                                height = 8.dp,
                            )
                            .background(
                                color = if (i == stepIndex) {
                                    // This is the same accent colour as the step counter and the
                                    // filled button.
                                    Color(0xFF6366F1)
                                } else {
                                    // Steps other than the current one, both done and upcoming,
                                    // share this dim white.
                                    Color.White.copy(alpha = 0.3f)
                                },
                                shape = RoundedCornerShape(4.dp),
                            )
                            .animateContentSize(),
                    )
                }
            }

            Spacer(Modifier.height(16.dp))

            // Buttons: Skip (ghost) + Next/Got it! (filled)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both buttons use weight(1f), so they split the row width evenly after the 12 dp
                // gap.
                OutlinedButton(
                    onClick = onSkip,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = Color.White.copy(alpha = 0.7f),
                    ),
                    border = androidx.compose.foundation.BorderStroke(
                        1.dp,
                        Color.White.copy(alpha = 0.3f),
                    ),
                    content = app.tutorial.SkipTextComposable.instance(),
                )
                // A new TutorialButtonContent is built on each composition of this block. run
                // turns its RowScope.invoke extension into the content lambda that Button expects.
                Button(
                    onClick = onNext,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF6366F1),
                    ),
                    content = app.tutorial.TutorialButtonContent(stepIndex, totalSteps).run {
                        { invoke() }
                    },
                )
            }
        }
    }
}
