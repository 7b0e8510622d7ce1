/*
 * Shows a dimmed full-screen overlay with a centred card that tells the user their server is
 * running, offers two ways to share its URL, and gives two ways to dismiss it.
 * ServerOnboardingModal reads the screen size to choose padding, spacing and card width. It also
 * drives one transition between the two OnboardingModalState values, which produces seven animated
 * floats. ServerOnboardingContent takes those values, the sizes and the callbacks, lays out the
 * card, and hands the animation values to a layer object applied to the card. Either bottom button
 * first sets the local minimized flag, which starts the shrink-and-fade, and then calls the
 * caller's callback.
 */
package onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

/**
 * Computes the layout sizes from the screen configuration and the animation values from the
 * minimized flag, then hands all drawing to ServerOnboardingContent.
 */
@Composable
fun ServerOnboardingModal(
    serverUrl: String,
    onShareUrl: () -> Unit,
    onScanQr: () -> Unit,
    onDismiss: () -> Unit,
    onDontShowAgain: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Starts expanded, and the shown code only ever sets it to true, from the two bottom buttons.
    // So the transition below only runs from Expanded towards Minimized. remember keeps the flag
    // across recompositions but not after the modal leaves the composition.
    var isMinimized by remember { mutableStateOf(false) }

    // Responsive configuration
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    val screenHeight = configuration.screenHeightDp.dp
    // Uses the current configuration's size in dp, so rotating the device flips this and every
    // landscape branch below on the next recomposition. A square screen counts as portrait.
    val isLandscape = screenWidth > screenHeight

    // Responsive breakpoints - consolidated
    val isMediumWidth = screenWidth in 600.dp..840.dp
    // A width of exactly 840dp falls in both this check and the closed range above. That is why
    // every when below tests isExpandedWidth first; swapping the branch order would give an 840dp
    // screen the medium values.
    val isExpandedWidth = screenWidth >= 840.dp

    // Consolidated responsive spacing
    val modalPadding =
        when {
            // Each spacing table follows the same pattern: one value for expanded widths, and a
            // landscape/portrait pair for medium and compact widths. Where the two differ,
            // landscape gets the larger value.
            isExpandedWidth -> 24.dp
            isMediumWidth -> if (isLandscape) 16.dp else 12.dp
            else -> if (isLandscape) 12.dp else 8.dp
        }

    val spacingMedium =
        when {
            isExpandedWidth -> 16.dp
            isMediumWidth -> if (isLandscape) 12.dp else 8.dp
            else -> if (isLandscape) 8.dp else 6.dp
        }

    val spacingSmall =
        when {
            isExpandedWidth -> 8.dp
            isMediumWidth -> if (isLandscape) 6.dp else 4.dp
            else -> if (isLandscape) 4.dp else 3.dp
        }

    val spacingXSmall =
        when {
            isExpandedWidth -> 6.dp
            isMediumWidth -> if (isLandscape) 4.dp else 3.dp
            else -> if (isLandscape) 3.dp else 2.dp
        }

    // Compact screens get 2dp in either orientation here, unlike the other tables.
    val spacingTiny =
        when {
            isExpandedWidth -> 4.dp
            isMediumWidth -> if (isLandscape) 3.dp else 2.dp
            else -> 2.dp
        }

    // Responsive sizing
    val modalWidth =
        when {
            // Medium and expanded screens get fixed widths. For example, a 900dp-wide landscape
            // tablet gets 700dp, which leaves 100dp on each side once the card is centred.
            isExpandedWidth -> if (isLandscape) 700.dp else 600.dp
            isMediumWidth -> if (isLandscape) 580.dp else 500.dp
            else ->
                if (isLandscape) {
                    // Compact landscape spans the screen minus padding on both sides: a 560x320
                    // screen gets padding 12 and a width of 560 - 24 = 536dp.
                    screenWidth - 2 * modalPadding // Use more width in landscape
                } else {
                    // Compact portrait is capped at 480dp. A 400dp phone gets padding 8 and a
                    // width of min(384, 480) = 384dp; only screens wider than 496dp reach the cap.
                    minOf(screenWidth - 2 * modalPadding, 480.dp)
                }
        }

    // A single transition drives all seven animated floats, so they all start together whenever
    // isMinimized changes and each one reads its target from the same state.
    val modalTransition = updateTransition(
        targetState = if (isMinimized) OnboardingModalState.Minimized else OnboardingModalState.Expanded,
        label = "minimize",
    )

    // Every value except the text one uses 300ms EaseInOut, so scale, alpha, offsets, rotation and
    // pulse all finish at the same moment. The minimized scale of 0.05 shrinks the card to 5% of
    // its size.
    val modalScale by modalTransition.animateFloat(
        transitionSpec = { tween(300, easing = EaseInOut) },
        label = "scale",
    ) { state ->
        when (state) {
            OnboardingModalState.Expanded -> 1f
            OnboardingModalState.Minimized -> 0.05f
        }
    }

    val modalAlpha by modalTransition.animateFloat(
        transitionSpec = { tween(300, easing = EaseInOut) },
        label = "alpha",
    ) { state ->
        when (state) {
            OnboardingModalState.Expanded -> 1f
            OnboardingModalState.Minimized -> 0f
        }
    }

    val modalOffsetX by modalTransition.animateFloat(
        transitionSpec = { tween(300, easing = EaseInOut) },
        label = "targetX",
    ) { state ->
        when (state) {
            OnboardingModalState.Expanded -> 0f
            OnboardingModalState.Minimized -> 80f
        }
    }

    val modalOffsetY by modalTransition.animateFloat(
        transitionSpec = { tween(300, easing = EaseInOut) },
        label = "targetY",
    ) { state ->
        when (state) {
            OnboardingModalState.Expanded -> 0f
            OnboardingModalState.Minimized -> 600f
        }
    }

    val modalRotationZ by modalTransition.animateFloat(
        transitionSpec = { tween(300, easing = EaseInOut) },
        label = "rotation",
    ) { state ->
        when (state) {
            OnboardingModalState.Expanded -> 0f
            OnboardingModalState.Minimized -> 2f
        }
    }

    val iconPulseScale by modalTransition.animateFloat(
        transitionSpec = { tween(300, easing = EaseInOut) },
        label = "pulseScale",
    ) { state ->
        when (state) {
            OnboardingModalState.Expanded -> 1f
            OnboardingModalState.Minimized -> 1.2f
        }
    }

    // tween(200, 150, EaseInOut) means a 200ms animation after a 150ms delay. This value stays at
    // 1 for the first 150ms and settles at 350ms, after the other values have finished at 300ms.
    val textTransition by modalTransition.animateFloat(
        transitionSpec = { tween(200, 150, EaseInOut) },
        label = "finalScale",
    ) { state ->
        when (state) {
            OnboardingModalState.Expanded -> 1f
            OnboardingModalState.Minimized -> 0.01f
        }
    }

    // Sets the local flag before calling the caller's callback, so the minimize state changes here
    // whatever the callback does. Because remember is keyed on onDismiss, the lambda is only
    // rebuilt when the caller passes a different callback.
    val onMinimize = remember(onDismiss) { { isMinimized = true; onDismiss() } }
    // Same pattern for the TextButton: hide locally first, then report the choice to the caller.
    val onDontShowAgainAndHide = remember(onDontShowAgain) { { isMinimized = true; onDontShowAgain() } }

    AnimatedVisibility(
        visible = true,
        enter =
        slideInVertically(
            initialOffsetY = { it },
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioMediumBouncy,
                stiffness = Spring.StiffnessLow,
            ),
        ) + fadeIn(),
        exit =
        slideOutVertically(
            targetOffsetY = { it },
            animationSpec = tween(200),
        ) + fadeOut(),
    ) {
        // Passes plain Floats that are re-read on each recomposition; ServerOnboardingContent
        // wraps them in state holders itself.
        ServerOnboardingContent(
            modalWidth = modalWidth,
            modalPadding = modalPadding,
            spacingMedium = spacingMedium,
            spacingSmall = spacingSmall,
            spacingTiny = spacingTiny,
            modalScale = modalScale,
            iconPulseScale = iconPulseScale,
            textTransition = textTransition,
            modalAlpha = modalAlpha,
            modalOffsetX = modalOffsetX,
            modalOffsetY = modalOffsetY,
            modalRotationZ = modalRotationZ,
            serverUrl = serverUrl,
            onShareUrl = onShareUrl,
            onScanQr = onScanQr,
            onMinimize = onMinimize,
            onDontShowAgain = onDontShowAgainAndHide,
        )
    }
}

/**
 * A clickable option tile where the whole Card is the tap target for onClick. It sits on a
 * surfaceVariant background with 12dp corners, and SharingOptionCardContent builds its inner row.
 */
@Composable
private fun SharingOptionCard(
    icon: ImageVector,
    title: String,
    description: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(
        onClick = onClick,
        modifier = modifier,
        colors =
        CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
        ),
        shape = RoundedCornerShape(12.dp),
    ) {
        SharingOptionCardContent(icon, title, description)
    }
}

/**
 * The modal card over a dimmed screen: the access URL, the two ways to share it, the website
 * alternative, then "Don't show again" and "Got it!". The animated values move the whole card
 * through ServerOnboardingLambda's layer.
 */
@Composable
private fun ServerOnboardingContent(
    modalWidth: Dp,
    modalPadding: Dp,
    spacingMedium: Dp,
    spacingSmall: Dp,
    spacingTiny: Dp,
    modalScale: Float,
    iconPulseScale: Float,
    textTransition: Float,
    modalAlpha: Float,
    modalOffsetX: Float,
    modalOffsetY: Float,
    modalRotationZ: Float,
    serverUrl: String,
    onShareUrl: () -> Unit,
    onScanQr: () -> Unit,
    onMinimize: () -> Unit,
    onDontShowAgain: () -> Unit,
) {
    // rememberUpdatedState returns holders that keep the same identity across recompositions while
    // their value follows the latest argument. The layer below, built only once, therefore
    // receives these holders rather than the Float values from the first frame.
    val scale = rememberUpdatedState(modalScale)
    val text = rememberUpdatedState(textTransition)
    val pulse = rememberUpdatedState(iconPulseScale)
    val alpha = rememberUpdatedState(modalAlpha)
    val offsetX = rememberUpdatedState(modalOffsetX)
    val offsetY = rememberUpdatedState(modalOffsetY)
    val rotation = rememberUpdatedState(modalRotationZ)
    // remember has no keys, so this object lives as long as the composable stays in the
    // composition. Anything it needs to vary must reach it through the holders.
    val layer = remember { ServerOnboardingLambda(scale, text, pulse, alpha, offsetX, offsetY, rotation, 0) }
    // The scrim's alpha is half of the card's. It is 0.5 black when fully expanded, 0.25 at a
    // mid-animation modalAlpha of 0.5, and transparent when minimized.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f * modalAlpha)),
        contentAlignment = Alignment.Center,
    ) {
        // The width is fixed from modalWidth, so on small screens it is the height that varies.
        // graphicsLayer transforms are applied after layout and do not change the space the card
        // occupies.
        Card(
            modifier = Modifier
                .width(modalWidth)
                .graphicsLayer(layer),
            shape = RoundedCornerShape(20.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        ) {
            // verticalScroll comes before padding, so the padding is part of the scrolled content
            // and the whole column scrolls when it is taller than the available height.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(modalPadding),
                verticalArrangement = Arrangement.spacedBy(spacingMedium),
            ) {
                Text(
                    text = "\ud83c\udf89 Your server is running!",
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
                ) {
                    with(ServerAccessUrlCard(serverUrl)) { invoke() }
                }
                // Groups the two option tiles with the tighter spacingSmall gap instead of the
                // outer spacingMedium.
                Column(verticalArrangement = Arrangement.spacedBy(spacingSmall)) {
                    SharingOptionCard(
                        Icons.Default.Share,
                        "Share URL",
                        "Send the address to another device",
                        onShareUrl,
                        Modifier.fillMaxWidth(),
                    )
                    SharingOptionCard(
                        Icons.Default.QrCodeScanner,
                        "Scan QR Code",
                        "Scan the code shown on another device's browser to send it this address",
                        onScanQr,
                        Modifier.fillMaxWidth(),
                    )
                }
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
                    content = ServerOnboardingCardContent.INSTANCE,
                )
                // The two equal weights split the row width evenly between the buttons after the
                // spacingTiny gap.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(spacingTiny),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Bound to onDontShowAgainAndHide from the parent, so a tap minimizes the card
                    // and then reports the preference.
                    TextButton(onClick = onDontShowAgain, modifier = Modifier.weight(1f)) {
                        Text("Don't show again")
                    }
                    // Bound to onMinimize, so a tap minimizes the card and then calls the caller's
                    // onDismiss.
                    Button(onClick = onMinimize, modifier = Modifier.weight(1f), content = GotItButtonContent.INSTANCE)
                }
            }
        }
    }
}

/** Icon, then the title over its description. */
@Composable
private fun SharingOptionCardContent(icon: ImageVector, title: String, description: String) {
    Row(
        modifier = Modifier.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null because the title and description next to the icon carry its
        // meaning, so accessibility services skip the icon.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        Spacer(Modifier.width(12.dp))
        Column {
            Text(title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            Text(
                description,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * The two targets of modalTransition. Each animated value maps Expanded to its resting value
 * (scale and alpha 1, offsets and rotation 0).
 */
private enum class OnboardingModalState {
    Expanded,
    Minimized,
}
