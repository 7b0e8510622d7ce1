/*
 * Static wrappers over android.graphics.ColorSpace and View: several return the ordinal of a
 * ColorSpace.Named constant, b and l read the lower and upper bound of a color space's first
 * component, and h sets a view's focusable mode from an int.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;
import android.view.View;

public abstract class d_2 {
    public static int A() {
        return ColorSpace.Named.CIE_LAB.ordinal();
    }

    public static float b(ColorSpace colorSpace) {
        return colorSpace.getMinValue(0);
    }

    public static int c() {
        return ColorSpace.Named.ACES.ordinal();
    }

    public static void h(int i, View view) {
        view.setFocusable(i);
    }

    public static float l(ColorSpace colorSpace) {
        return colorSpace.getMaxValue(0);
    }

    public static int m() {
        return ColorSpace.Named.ACESCG.ordinal();
    }

    public static int q() {
        return ColorSpace.Named.BT2020.ordinal();
    }

    public static int u() {
        return ColorSpace.Named.ADOBE_RGB.ordinal();
    }

    public static int x() {
        return ColorSpace.Named.BT709.ordinal();
    }
}
