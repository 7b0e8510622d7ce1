/*
 * Each mode casts the incoming value to Boolean, String or LayoutCoordinates and stores it in the
 * one shared state; a wrong runtime type throws ClassCastException. Modes 3, 10 and 11 filter
 * input: they return without writing when any character fails the check, so the state keeps its
 * previous text. Unknown modes fall back to the Boolean write.
 */
package app.jalririx.qr2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

// Input and layout callbacks that write the new value into the state; mode picks the variant.
class FieldUpdateLambda(
    @JvmField val state: MutableState<Any?>,
    @JvmField val mode: Int,
) : Function1<Any, Unit> {
    override fun invoke(value: Any) {
        when (mode) {
            0 -> state.value = value as Boolean
            1 -> state.value = value as Boolean
            2 -> { val f = value as String; state.value = f }
            3 -> {
                val f = value as String
                for (c in f) {
                    // "12a" leaves the state unchanged, "123" is stored, and an empty string
                    // passes the loop and is stored.
                    if (!c.isDigit()) return // Ignore non-digits
                }
                state.value = f
            }
            4 -> { val f = value as String; state.value = f }
            5 -> {
                // Stores the measured height in pixels as a Float, e.g. a node 240 pixels tall
                // gives 240.0f.
                state.value = (value as LayoutCoordinates).size.height.toFloat()
                (state.value as Number).toFloat()
            }
            6 -> state.value = (value as LayoutCoordinates).size.height.toFloat()
            7 -> state.value = value as Boolean
            8 -> state.value = value as Boolean
            9 -> state.value = value as Boolean
            10 -> {
                val f = value as String
                // Digits and '.' pass, so "3.5" is stored but "3,5" is rejected.
                for (c in f) { if (!c.isDigit() && c != '.') return }
                state.value = f
            }
            11 -> {
                val f = value as String
                for (c in f) { if (!c.isDigit()) return }
                state.value = f
            }
            else -> state.value = value as Boolean
        }
    }
}
