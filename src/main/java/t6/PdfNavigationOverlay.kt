/*
 * Draws a full-width navigation bar with previous and next arrows around a page label, and moves a
 * caller-owned zero-based page index within 0 to pageCount minus one. Both states are read during
 * composition, so any change to them, from here or elsewhere, redraws the buttons and label.
 */
package t6

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Must be called with an AnimatedVisibilityScope receiver, such as inside AnimatedVisibility
 * content.
 */
@Composable
fun AnimatedVisibilityScope.PdfNavigationOverlay(currentPage: MutableState<Int>, pageCount: MutableState<Int>) {
    // Black at 70% alpha over the full width.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.7f)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            // The onClick guard repeats the enabled check, so the index never drops below 0.
            IconButton(
                onClick = { if (currentPage.value > 0) currentPage.value-- },
                enabled = currentPage.value > 0
            ) {
                // The tint follows the same condition as enabled, turning gray at page 0.
                Icon(
                    imageVector = Icons.Default.KeyboardArrowLeft,
                    contentDescription = "Previous Page",
                    tint = if (currentPage.value > 0) androidx.compose.ui.graphics.Color.White else androidx.compose.ui.graphics.Color.Gray
                )
            }
            // Shows the zero-based index as one-based, so index 0 with pageCount 5 shows "Page 1
            // of 5".
            androidx.compose.material3.Text(
                text = "Page ${currentPage.value + 1} of ${pageCount.value}",
                color = androidx.compose.ui.graphics.Color.White,
                style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
            )
            // With pageCount 5, the index stops at 4. With pageCount 0 or 1, this button stays
            // disabled.
            IconButton(
                onClick = { if (currentPage.value < pageCount.value - 1) currentPage.value++ },
                enabled = currentPage.value < pageCount.value - 1
            ) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowRight,
                    contentDescription = "Next Page",
                    tint = if (currentPage.value < pageCount.value - 1) androidx.compose.ui.graphics.Color.White else androidx.compose.ui.graphics.Color.Gray
                )
            }
        }
    }
}
