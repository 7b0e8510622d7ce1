/*
 * Builds a card body as a composable lambda with a ColumnScope receiver: a header row with a
 * primary-colored rounded web-icon tile, a title and a trailing open-in-new icon, then a "Follow
 * these steps:" label and three numbered instruction rows. Each numbered row pairs a bold number,
 * an 8 dp gap and a text weighted to fill the rest of the row, so long text wraps beside the
 * number instead of under it. Colors and type styles are read from MaterialTheme during
 * composition, so the surrounding theme decides them. No state is held and no click handlers are
 * attached anywhere here.
 */
package onboarding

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Web
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

/**
 * Server Onboarding Card Content
 *
 * Displays the header with web icon and the alternative setup instructions.
 */
object ServerOnboardingCardContent {

    /**
     * The body opens its own Column with 10 dp padding on every side, so all content is laid out
     * by that inner Column rather than directly in the receiver's scope.
     */
    val INSTANCE: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(10.dp)
        ) {
            // Header Row with Web Icon and "Open website" icon
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Web Icon Box
                val modifier = Modifier
                // The tile's background follows the theme's primary color while the icon tint
                // below is fixed white, so the icon's contrast depends on the theme's primary
                // color.
                val materialColors2 = MaterialTheme.colorScheme
                Box(
                    modifier = modifier
                        .size(40.dp)
                        .background(materialColors2.primary, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // A 20 dp icon centered in the 40 dp tile leaves 10 dp of tile on each side.
                    Icon(
                        imageVector = Icons.Default.Web,
                        contentDescription = "Website",
                        modifier = Modifier.size(20.dp),
                        tint = Color.White
                    )
                }

                // A 12 dp gap separates the tile from the title.
                Spacer(modifier = Modifier.width(12.dp))

                // Title Text
                val modifier2 = Modifier
                val materialColors3 = MaterialTheme.colorScheme
                val materialTypography2 = MaterialTheme.typography
                // weight(1.0f) gives the title only the width left after the tile, the spacer and
                // the trailing icon are measured. A long title therefore wraps instead of pushing
                // the trailing icon out of the row.
                Text(
                    text = "🌐 Alternative: Use mediacast.example",
                    modifier = modifier2.weight(1.0f),
                    color = materialColors3.onSecondaryContainer,
                    fontWeight = FontWeight.Bold,
                    style = materialTypography2.titleSmall
                )

                // Open in new icon
                val modifier3 = Modifier
                val materialColors4 = MaterialTheme.colorScheme
                // At 0.6 alpha, the trailing icon is dimmer than the title, which uses the same
                // base color at full opacity. The icon is only visual, since no click handler is
                // attached to it here.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.OpenInNew,
                    contentDescription = "Open website",
                    modifier = modifier3.size(20.dp),
                    tint = materialColors4.onSecondaryContainer.copy(alpha = 0.6f)
                )
            }

            // A 4 dp gap separates the header from the instructions, while the rows that follow
            // are spaced 2 dp apart.
            Spacer(modifier = Modifier.height(4.dp))

            // Instruction text
            val materialColors5 = MaterialTheme.colorScheme
            val materialTypography3 = MaterialTheme.typography
            // The label uses bodySmall at SemiBold weight, which sets it apart from the lighter
            // step texts.
            Text(
                text = "Follow these steps:",
                color = materialColors5.onSecondaryContainer,
                fontWeight = FontWeight.SemiBold,
                style = materialTypography3.bodySmall
            )

            Spacer(modifier = Modifier.height(2.dp))

            // Step 1 Row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Step numbers use bodyMedium while step texts use bodySmall, so the numbers
                // render larger. Alignment.Top aligns their top edges when the text wraps.
                Text(
                    text = "1.",
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Only the address span gets the tertiary color and bold weight. The span color
                // overrides the Text's color argument for that range, and the rest of the string
                // uses onSecondaryContainer at 0.8 alpha.
                Text(
                    text = buildAnnotatedString {
                        append("Visit ")
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.tertiary,
                                fontWeight = FontWeight.Bold
                            )
                        ) {
                            append("www.mediacast.example")
                        }
                        // The leading space is needed because the styled address is appended
                        // without a trailing space.
                        append(" on the device where you want to watch videos")
                    },
                    modifier = Modifier.weight(1.0f),
                    color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.bodySmall
                )
            }

            Spacer(modifier = Modifier.height(2.dp))

            // Step 2 Row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "2.",
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.width(8.dp))
                // This is the same styling as step 1, except that the string ends with the address
                // span and no text follows it.
                Text(
                    text = buildAnnotatedString {
                        append("Generate a QR code on ")
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.tertiary,
                                fontWeight = FontWeight.Bold
                            )
                        ) {
                            append("www.mediacast.example")
                        }
                    },
                    modifier = Modifier.weight(1.0f),
                    color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.bodySmall
                )
            }

            Spacer(modifier = Modifier.height(2.dp))

            // Step 3 sits in an extra Column holding a single row, which lays it out the same way
            // as steps 1 and 2 placed directly.
            Column {
                // Step 3 Row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "3.",
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // A plain String is passed here because this step has no styled span.
                    Text(
                        text = "Use the app's QR scanner to scan the generated QR code",
                        modifier = Modifier.weight(1.0f),
                        color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.8f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}
