/*
 * Derives color ints: it scales or blends alpha through graphics.ColorMath, and it reads theme
 * attributes that may hold either a color resource reference or a direct color value.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public abstract class ColorUtils {

    /**
     * Scales the existing alpha by factor/255 using integer division: alpha 200 with factor 128
     * gives 200*128/255 = 100.
     */
    public static int modulateAlpha(int pracujnikI, int thirdVerApp) {
        return graphics.ColorMath.withAlpha(pracujnikI, Color.alpha(pracujnikI) * thirdVerApp / 255);
    }

    /**
     * Resolves the attribute through AttrResolver.resolveRequired, passing the view's class name
     * along. A nonzero resourceId means the attribute points at a color resource, which
     * ContextColors loads; otherwise data holds the color itself.
     */
    public static int resolveViewColor(int viewSubstrateAttributeId, View decorView) {
        Context context = decorView.getContext();
        TypedValue typedValue = AttrResolver.resolveRequired(decorView.getContext(), decorView.getClass().getCanonicalName(), viewSubstrateAttributeId);
        int resourceId = typedValue.resourceId;
        if (resourceId != 0) {
            return content.ContextColors.getColor(context, resourceId);
        }
        return typedValue.data;
    }

    /**
     * Same lookup without the required check: when AttrResolver.resolve returns null, defValue is
     * returned unchanged.
     */
    public static int resolveColorAttr(Context context, int resId, int defValue) {
        TypedValue typedValue = AttrResolver.resolve(context, resId);
        if (typedValue != null) {
            int resourceId = typedValue.resourceId;
            if (resourceId != 0) {
                return content.ContextColors.getColor(context, resourceId);
            }
            return typedValue.data;
        }
        return defValue;
    }

    /**
     * Scales top's alpha by endpointAlpha and rounds it, then composites top over bottom; top
     * alpha 255 with 0.5 becomes round(127.5) = 128.
     */
    public static int blendColor(int bottom, float endpointAlpha, int top) {
        return graphics.ColorMath.composite(graphics.ColorMath.withAlpha(top, Math.round(Color.alpha(top) * endpointAlpha)), bottom);
    }
}
