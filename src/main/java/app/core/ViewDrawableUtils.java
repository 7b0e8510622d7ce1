/*
 * Helpers for views whose background is a ShapeBackground: choosing a shape strategy, passing a
 * scale to the background, and keeping the background's parentElevation in step with a sum
 * computed over the view's ancestors. Views with any other background, or none, are left alone,
 * because instanceof is false for null.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

import overlay.ElevationOverlay;
import shape.AlternateShapeStrategy;
import shape.DefaultShapeStrategy;
import shape.ShapeBackground;
import shape.ShapeState;

public abstract class ViewDrawableUtils {
    /**
     * 1 selects AlternateShapeStrategy; 0 and every other value give DefaultShapeStrategy.
     */
    public static ShapeStrategy createStrategy(int variant) {
        if (variant == 0) return new DefaultShapeStrategy();
        if (variant != 1) return new DefaultShapeStrategy();
        return new AlternateShapeStrategy();
    }

    public static void refreshBackground(ViewGroup target) {
        Drawable d = target.getBackground();
        if (d instanceof ShapeBackground) {
            updateElevationOffset(target, (ShapeBackground) d);
        }
    }

    public static void setBackgroundScale(ViewGroup target, float scale) {
        Drawable d = target.getBackground();
        if (d instanceof ShapeBackground) {
            ((ShapeBackground) d).setScale(scale);
        }
    }

    public static void updateElevationOffset(View view, ShapeBackground background) {
        ElevationOverlay elevationOverlay = background.state.overlay;
        // Nothing is computed unless the background has an enabled overlay.
        if (elevationOverlay == null || !elevationOverlay.enabled) return;
        // sums the elevation of every parent view
        float offset = 0.0f;
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            WeakHashMap viewMap = androidx.core.view.b1_2.a;
            offset += androidx.core.view.p0_2.i((View) p);
        }
        ShapeState state = background.state;
        // The background is refreshed only when the sum has changed. Example: ancestors giving 2
        // and 4 sum to 6, and a stored 6 means no refresh, so repeated calls on an unchanged
        // hierarchy do no work.
        if (state.parentElevation != offset) {
            state.parentElevation = offset;
            background.refreshElevation();
        }
    }
}
