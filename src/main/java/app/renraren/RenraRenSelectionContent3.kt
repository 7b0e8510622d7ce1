/*
 * Renders the body of a link dialog as a callable composable class that branches on whether
 * linkState holds a link. With no link, it shows a prompt and a scrollable row of filter chips for
 * six duration options, plus an animated numeric input. Once a link is set, it shows a success
 * message, the request ID when present, the link text, and two buttons. The caller owns all state,
 * passed in as MutableState holders, and any change to them drives recomposition here.
 */
package app.renraren

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.jalririx.ui2.ActionLambda

// Quick share dialog body: a duration picker while no link exists, otherwise the created link and its actions.
class RenraRenSelectionContent3(
    private val linkState: MutableState<String?>,
    private val requestId: String?,
    private val context: Context,
    private val selectedOption: MutableState<DurationOption>,
    private val optionsVisible: MutableState<Boolean>,
    private val customInputVisible: MutableState<String>
) {

    /**
     * Base spacing unit: doubled to 16dp for column gaps, and used alone for corner radii, label
     * spacing and vertical padding.
     */
    private val smallSpacing = 8.dp

    @Composable
    operator fun invoke() {
        // Reading linkState.value during composition subscribes this body to it, so setting a link
        // later switches to the result view on recomposition.
        if (linkState.value == null) {
            Column(
                verticalArrangement = Arrangement.spacedBy(smallSpacing * 2),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "How long should this link be valid?",
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = null
                )
                // Remembered so the same list is reused across recompositions; the selection test
                // below compares with ==, so selectedOption must hold one of these values for a
                // chip to show as selected.
                val options = remember {
                    listOf(
                        FiveMinuteOption.INSTANCE,
                        TenMinuteOption.INSTANCE,
                        OneHourOption.INSTANCE,
                        SixHoursOption.INSTANCE,
                        OneDayOption.INSTANCE,
                        CustomDurationOption.INSTANCE
                    )
                }
                // horizontalScroll keeps all six chips reachable when their combined width exceeds
                // the row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    for (option in options) {
                        val isSelected = selectedOption.value == option
                        // Keyed on the state holders and the option rather than their current
                        // values, so one ActionLambda per chip survives recompositions while the
                        // holders stay the same; the chip's onClick calls it with no arguments.
                        val onClick = remember(selectedOption, option, optionsVisible, customInputVisible) {
                            ActionLambda(option, selectedOption, optionsVisible, customInputVisible)
                        }
                        // Only the selected chip gets a leading icon; every other chip passes
                        // null.
                        val leadingIcon = if (isSelected) RenraRenSelectionLambdas.selectedChipIcon else null
                        FilterChip(
                            selected = isSelected,
                            onClick = { onClick() },
                            label = { Text(option.label) },
                            leadingIcon = leadingIcon
                        )
                    }
                }
                // The numeric input appears only while optionsVisible is true and receives the
                // customInputVisible string state; it is invoked with this AnimatedVisibility
                // content scope as its argument.
                AnimatedVisibility(visible = optionsVisible.value) {
                    NumberInputContent(customInputVisible)(this)
                }
            }
            // Early return keeps the result view from being composed beneath the picker.
            return
        }
        // Local copy serves as the remember key for both buttons, so their actions are rebuilt
        // only when the context changes.
        val context2 = context
        Column(
            verticalArrangement = Arrangement.spacedBy(smallSpacing * 2),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Your quick share link has been created successfully!",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = null,
                style = MaterialTheme.typography.bodyMedium
            )
            // Local val shadows the property so it smart-casts to non-null inside the check; a
            // null ID omits the whole block.
            val requestId = requestId
            if (requestId != null) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Request ID:",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = null,
                        style = MaterialTheme.typography.labelMedium
                    )
                    Spacer(Modifier.height(4.dp))
                    // Shown bold in primary colour on a half-transparent primaryContainer
                    // background with rounded corners, padded 12dp horizontally and 8dp
                    // vertically.
                    Text(
                        text = requestId,
                        modifier = Modifier.background(
                            color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5f),
                            shape = RoundedCornerShape(smallSpacing)
                        ).padding(horizontal = 12.dp, vertical = smallSpacing),
                        fontWeight = FontWeight.Companion.Bold,
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Share this link:",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.Companion.Medium,
                    style = MaterialTheme.typography.labelMedium
                )
                Spacer(Modifier.height(smallSpacing))
                // The non-null assertion relies on the null branch having returned earlier in this
                // same composition pass.
                Text(
                    text = linkState.value!!,
                    modifier = Modifier.background(
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        shape = RoundedCornerShape(smallSpacing)
                    ).padding(12.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Each button gets weight(1f), so the two split the row width equally after the 8dp
            // gap.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(smallSpacing),
                verticalAlignment = Alignment.Top
            ) {
                // Passes index 0 together with the context and linkState holder to
                // LinkButtonAction.
                OutlinedButton(
                    onClick = remember(context2) { LinkButtonAction(context2, linkState, 0) },
                    modifier = Modifier.weight(1f),
                    content = RenraRenSelectionLambdas.outlinedButtonContent
                )
                // Built the same way as the outlined button's action, but with index 1.
                val onClick = remember(context2) { LinkButtonAction(context2, linkState, 1) }
                Button(
                    onClick = onClick,
                    modifier = Modifier.weight(1f),
                    content = RenraRenSelectionLambdas.buttonContent
                )
            }
        }
    }
}
