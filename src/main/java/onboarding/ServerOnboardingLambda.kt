package onboarding

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

// mode 0 applies the graphicsLayer transform. (The other mode, compiler output of the quick-share
// selection screen's lazy grid items, is left out: that screen writes its grid itself.)
class ServerOnboardingLambda(
    val source: Any?,
    val scaleFactor: State<*>,
    val pulseScale: State<*>,
    val alphaState: State<*>,
    val offsetX: State<*>,
    val offsetY: State<*>,
    val rotationState: State<*>,
    val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                // In mode 0, source must be a State holding a Number and arg a GraphicsLayerScope,
                // or these casts throw ClassCastException.
                val baseScale = source as State<*>
                val scope = arg as GraphicsLayerScope
                val base = (baseScale.value as Number).toFloat()
                val scaled = (scaleFactor.value as Number).toFloat() * base
                // All three factors multiply, so base 1.0, scaleFactor 1.2 and pulseScale 0.9 give
                // 1.08 on both axes, keeping the aspect ratio.
                val scale = (pulseScale.value as Number).toFloat() * scaled
                scope.scaleX = scale
                scope.scaleY = scale
                scope.alpha = (alphaState.value as Number).toFloat()
                scope.translationX = (offsetX.value as Number).toFloat()
                scope.translationY = (offsetY.value as Number).toFloat()
                scope.rotationZ = (rotationState.value as Number).toFloat()
                // Scaling and rotation pivot on the centre of the layer.
                scope.transformOrigin = TransformOrigin.Center
            }
        }
    }
}
