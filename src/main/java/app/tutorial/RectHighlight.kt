package app.tutorial

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * Dims the whole canvas by [alpha], leaving a hole round [rect] (padded 16 dp, scaled by [pulse])
 * with a white outline. With no rect the whole canvas is dimmed.
 */
fun DrawScope.drawRectHighlight(rect: Rect?, alpha: Float, pulse: Float) {
    val dim = Color.Black.copy(alpha = 0.7f * alpha)
    if (rect == null) {
        drawRect(dim)
        return
    }
    val padding = 16.dp.toPx()
    val width = (rect.width + 2 * padding) * pulse
    val height = (rect.height + 2 * padding) * pulse
    val hole = Rect(Offset(rect.center.x - width / 2, rect.center.y - height / 2), Size(width, height))
    val corner = CornerRadius(12.dp.toPx())
    val path = Path().apply {
        fillType = PathFillType.EvenOdd
        addRect(Rect(Offset.Zero, size))
        addRoundRect(RoundRect(hole, corner))
    }
    drawPath(path, dim)
    drawRoundRect(Color.White.copy(alpha = alpha), hole.topLeft, hole.size, corner, style = Stroke(2.dp.toPx()))
}
