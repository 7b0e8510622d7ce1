/*
 * Shows a step-by-step tutorial over the screen: the caller supplies the steps, the current index
 * and a map of target bounds that `tutorialTarget` collects through its callback.
 * `TutorialOverlay` looks up the current step's bounds and draws a pulsing highlight on a
 * full-screen canvas. It then shows `TutorialCard`, which places the card above or below the
 * target or centres it. Once the index runs past the last step, `onComplete` is called instead of
 * drawing anything.
 */
package app.tutorial

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

@Composable
fun TutorialOverlay(
    steps: List<TutorialStep>,
    currentStepIndex: Int,
    targetBounds: Map<String, Rect?>,
    onNext: () -> Unit,
    onSkip: () -> Unit,
    onComplete: () -> Unit, // Called when tutorial is done to transition screens
    modifier: Modifier = Modifier
) {
    // Runs as an effect, so onComplete fires once when the index reaches or passes the end.
    if (currentStepIndex >= steps.size) {
        LaunchedEffect(Unit) { onComplete() }
        // Returning here keeps the step lookup below from indexing past the end of the list.
        return
    }

    // A negative index is not guarded and would throw here.
    val currentStep = steps[currentStepIndex]
    // This is null when the key is missing from the map or its bounds have not been reported yet;
    // the card then falls back to the centred layout.
    val currentTargetRect = targetBounds[currentStep.targetKey]

    val overlayAlpha by animateFloatAsState(
        targetValue = 1f,
        animationSpec = tween(300),
        label = "Tutorial Alpha"
    )

    // Pulse animation
    val infiniteTransition = rememberInfiniteTransition(label = "Pulse")
    // The pulse scale swings between 1.0 and 1.1 once per second and then reverses, for as long as
    // the overlay stays composed.
    val pulseScale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "Pulse Scale"
    )

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart // TopStart allows absolute positioning of children
    ) {
        // Draw highlighted overlay if target area is available
        Canvas(modifier = Modifier.fillMaxSize()) {
            // The highlight is redrawn on every pulse frame, because `pulseScale` is state read
            // inside the canvas.
            drawRectHighlight(currentTargetRect, overlayAlpha, pulseScale)
        }

        // Animated tooltip card
        AnimatedVisibility(
            visible = true,
            enter = slideInVertically(
                animationSpec = tween(400, easing = FastOutSlowInEasing),
                initialOffsetY = { if (currentStep.position == TooltipPosition.TOP) -100 else 100 }
            ) + fadeIn(animationSpec = tween(400)),
            exit = slideOutVertically(
                animationSpec = tween(300),
                targetOffsetY = { if (currentStep.position == TooltipPosition.TOP) -100 else 100 }
            ) + fadeOut(animationSpec = tween(300))
        ) {
            TutorialCard(
                currentStep = currentStep,
                stepIndex = currentStepIndex,
                totalSteps = steps.size,
                targetRect = currentTargetRect,
                onNext = onNext,
                onSkip = onSkip,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Composable
fun BoxScope.TutorialCard(
    currentStep: TutorialStep,
    stepIndex: Int,
    totalSteps: Int,
    targetRect: Rect?,
    onNext: () -> Unit,
    onSkip: () -> Unit,
    modifier: Modifier
) {
    // Get screen dimensions
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // These sizes come from the configuration in dp, converted to pixels, so they can be compared
    // with the root-relative bounds from `tutorialTarget`.
    val screenHeightPx = with(density) { configuration.screenHeightDp.dp.toPx() }
    val screenWidthPx = with(density) { configuration.screenWidthDp.dp.toPx() }

    // Card height is measured dynamically after composition
    var measuredCardHeight by remember { mutableStateOf(0f) }

    val position = currentStep.position
    // `CENTER`, or a target with no bounds, skips the placement maths and centres the card.
    val cardModifier = if (targetRect != null && position != TooltipPosition.CENTER) {
        // Calculate card position based on target and available space
        val cardTop = with(density) {
            val arrowSpacingPx = 40.dp.toPx()
            val horizontalPaddingPx = 24.dp.toPx()
            val screenPaddingPx = 16.dp.toPx()
            val highlightPaddingPx = 16.dp.toPx()

            // The highlight box is assumed to extend 16dp past the target on each side, so the
            // gaps above and below are measured from that box.
            val highlightTop = targetRect.top - highlightPaddingPx
            val highlightBottom = targetRect.bottom + highlightPaddingPx
            val spaceAbove = highlightTop - screenPaddingPx
            val spaceBelow = screenHeightPx - highlightBottom - screenPaddingPx

            // Fall back to an estimated height until the card has been measured
            val cardHeight = if (measuredCardHeight > 0f) measuredCardHeight else 320.dp.toPx()

            // For example, at density 2 with the 320dp estimate: the card is 640px and the
            // required space is 720px. A target at 1500–1600px on a 2000px screen gives spaceAbove
            // 1436 and spaceBelow 336, so `AUTO` places the card above at 1468−640−80=748.
            val shouldPlaceAbove = when (position) {
                // `TOP` falls back to below when the card does not fit above.
                TooltipPosition.TOP -> spaceAbove >= cardHeight + arrowSpacingPx
                TooltipPosition.AUTO -> {
                    val requiredSpace = cardHeight + arrowSpacingPx
                    // `AUTO` prefers below and moves above only when below is too small and above
                    // either fits or is the larger gap.
                    spaceBelow < requiredSpace && (spaceAbove >= requiredSpace || spaceAbove > spaceBelow)
                }
                TooltipPosition.BOTTOM -> false
                else -> throw NoWhenBranchMatchedException()
            }

            // When placed below, the top is clamped to the bottom edge first and then to the top
            // padding, so a card taller than the screen is pinned to the top.
            if (shouldPlaceAbove) {
                (highlightTop - cardHeight - arrowSpacingPx).coerceAtLeast(screenPaddingPx)
            } else {
                (highlightBottom + arrowSpacingPx)
                    .coerceAtMost(screenHeightPx - cardHeight - screenPaddingPx)
                    .coerceAtLeast(screenPaddingPx)
            }
        }

        modifier
            .offset { IntOffset(0, cardTop.toInt()) }
            .padding(horizontal = 24.dp)
            .onGloballyPositioned { measuredCardHeight = it.size.height.toFloat() }
    } else {
        modifier
            .padding(24.dp)
            .align(Alignment.Center)
            .onGloballyPositioned { measuredCardHeight = it.size.height.toFloat() }
    }

    Card(
        modifier = cardModifier,
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1E1E2E)),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        // The shown overload takes `currentStep, stepIndex, totalSteps, onSkip, onNext` in that
        // order; this call resolves to an overload with a different parameter list.
        with(TutorialCard(currentStep, stepIndex, totalSteps, onSkip, onNext)) { invoke() }
    }
}

/**
 * Reports the element's bounds in root coordinates under `key` each time it is positioned.
 * `remember` has no keys, so the key and callback from the first composition are kept, and later
 * changes to them are not picked up.
 */
@Composable
fun Modifier.tutorialTarget(key: String, onBoundsCalculated: (String, Rect) -> Unit): Modifier {
    return this.onGloballyPositioned(
        remember {
            { coordinates: LayoutCoordinates ->
                val rect = coordinates.boundsInRoot()
                onBoundsCalculated(key, rect)
            }
        }
    )
}
