/*
 * Formats a packed ARGB color int as an rgba() string, with Locale.US keeping a dot as the decimal
 * separator on every device.
 */
package app.core;

import android.graphics.Color;

import java.util.Locale;

public abstract class ColorFormat {

    public static String toRgbaString(int color) {
        int version = util.Platform.version;
        // Alpha becomes a fraction to three places: alpha 128 gives 128/255 = 0.502, so 0x80FF0000
        // yields rgba(255,0,0,0.502).
        return String.format(
                Locale.US,
                "rgba(%d,%d,%d,%.3f)",
                Color.red(color),
                Color.green(color),
                Color.blue(color),
                (double) Color.alpha(color) / 255.0);
    }
}
