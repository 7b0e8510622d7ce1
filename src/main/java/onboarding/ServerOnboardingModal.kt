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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

/**
 * Shows the onboarding modal for `serverUrl`. Dismissing and "don't show again" both minimize it
 * locally before calling back.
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
    // Plain `remember`, so the minimized state is lost when the composition is recreated, for
    // example on activity recreation.
    var isMinimized by remember { mutableStateOf(false) }

    // Responsive configuration
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    val screenHeight = configuration.screenHeightDp.dp
    val isLandscape = screenHeight > screenWidth

    // Responsive breakpoints - consolidated
    val isMediumWidth = screenWidth in 600.dp..840.dp
    val isExpandedWidth = screenWidth >= 840.dp

    // Consolidated responsive spacing
    val modalPadding =
        when {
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

    val spacingTiny =
        when {
            isExpandedWidth -> 4.dp
            // Compact widths use 2dp in either orientation.
            isMediumWidth -> if (isLandscape) 3.dp else 2.dp
            else -> 2.dp
        }

    // Responsive sizing
    val modalWidth =
        when {
            isExpandedWidth -> if (isLandscape) 700.dp else 600.dp
            isMediumWidth -> if (isLandscape) 580.dp else 500.dp
            else ->
                if (isLandscape) {
                    // Width follows the screen minus padding on both sides, with no upper cap.
                    screenWidth - 2 * modalPadding // Use more width in landscape
                } else {
                    // Example: a 400dp screen with 8dp padding gives 384dp. Wider compact screens
                    // stop at 480dp.
                    minOf(screenWidth - 2 * modalPadding, 480.dp)
                }
        }

    // One transition drives every animated value, so scale, alpha, offsets and rotation move
    // together from a single flag.
    val modalTransition = updateTransition(
        targetState = if (isMinimized) OnboardingModalState.Minimized else OnboardingModalState.Expanded,
        label = "minimize",
    )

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
            // The offsets are raw floats. Their unit depends on how the content applies them, not
            // on dp.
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

    // Starts 150 ms late and runs 200 ms, ending at 350 ms, 50 ms after the other 300 ms values.
    // The text therefore lags the shrink.
    val textTransition by modalTransition.animateFloat(
        transitionSpec = { tween(200, 150, EaseInOut) },
        label = "finalScale",
    ) { state ->
        when (state) {
            OnboardingModalState.Expanded -> 1f
            OnboardingModalState.Minimized -> 0.01f
        }
    }

    // The modal minimizes itself before the caller is told, so the shrink animation runs even if
    // the caller keeps it composed. Keyed on the callback so a new lambda replaces the stale
    // capture.
    val onMinimize = remember(onDismiss) { { isMinimized = true; onDismiss() } }
    val onDontShowAgainAndHide = remember(onDontShowAgain) { { isMinimized = true; onDontShowAgain() } }

    // The slide offsets use the full content height (`it`), so the modal moves in and out from
    // entirely below its own bounds.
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
        ServerOnboardingContent(
            modalWidth = modalWidth,
            modalPadding = modalPadding,
            spacingMedium = spacingMedium,
            spacingSmall = spacingXSmall,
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
 * The whole card is the click target. It uses a surfaceVariant container with 12dp corners.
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
 * Every `animateFloat` on the transition maps both states, so a new state needs a value in each.
 */
private enum class OnboardingModalState {
    Expanded,
    Minimized,
}
