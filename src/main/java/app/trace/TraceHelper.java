/*
 * Static wrappers over android.os.Trace; setCounter takes the amount before the tag, the reverse
 * of Trace.setCounter.
 */
package app.trace;

import android.os.Trace;

public abstract class TraceHelper {
    public static boolean isEnabled() {
        return Trace.isEnabled();
    }

    public static void setCounter(int amount, String tag) {
        Trace.setCounter(tag, amount);
    }
}
