/*
 * Static wrappers over android.graphics: the BlendMode methods each return the ordinal of one
 * platform constant, f builds a BlendModeColorFilter, and the RenderNode methods forward a single
 * property change to the given node.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public abstract class b_2 {
    public static int A() {
        // ordinal() is the constant's position in the platform enum's declaration order, so code
        // that maps these ints back must use that same enum.
        return android.graphics.BlendMode.SRC_ATOP.ordinal();
    }

    public static int B() {
        return android.graphics.BlendMode.DST_ATOP.ordinal();
    }

    public static int C() {
        return android.graphics.BlendMode.XOR.ordinal();
    }

    public static int D() {
        return android.graphics.BlendMode.PLUS.ordinal();
    }

    public static int a() {
        return android.graphics.BlendMode.SRC_IN.ordinal();
    }

    public static android.graphics.BlendModeColorFilter f(int i, android.graphics.BlendMode blendMode) {
        // i is a packed ARGB color int; the filter combines it with the drawn content using
        // blendMode.
        return new android.graphics.BlendModeColorFilter(i, blendMode);
    }

    public static void h() {
    }

    public static void l(RenderNode renderNode, float f) {
        renderNode.setAlpha(f);
    }

    public static void n(RenderNode renderNode, android.graphics.Outline outline) {
        renderNode.setOutline(outline);
    }

    public static void o(RenderNode renderNode, android.graphics.Paint paint) {
        // Forces the node to draw through an offscreen compositing layer; the paint's alpha, blend
        // mode and color filter apply when that layer is composited.
        renderNode.setUseCompositingLayer(true, paint);
    }

    public static void p(RenderNode renderNode, boolean z) {
        renderNode.setClipToBounds(z);
    }

    public static int s() {
        return android.graphics.BlendMode.DST_IN.ordinal();
    }

    public static void u(RenderNode renderNode) {
        renderNode.setHasOverlappingRendering(true);
    }

    public static void v(RenderNode renderNode, float f) {
        renderNode.setScaleX(f);
    }

    public static void w(RenderNode renderNode, boolean z) {
        renderNode.setClipToOutline(z);
    }

    public static int x() {
        return android.graphics.BlendMode.SRC_OUT.ordinal();
    }

    public static void y(RenderNode renderNode, float f) {
        renderNode.setScaleY(f);
    }

    public static int z() {
        return android.graphics.BlendMode.DST_OUT.ordinal();
    }
}
