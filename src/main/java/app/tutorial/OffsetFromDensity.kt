/*
 * Supplies an IntOffset with x fixed at 0 and y taken from offsetPx through
 * DensityConverter.toIntPx, as a Density-to-offset function.
 */
package app.tutorial

import ae.DensityConverter
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

/**
 * Offsets content vertically by [offsetPx] pixels.
 */
class OffsetFromDensity(
    val offsetPx: Float,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        return IntOffset(x = 0, y = DensityConverter.toIntPx(offsetPx))
    }
}
