/*
 * A PointFactory that holds a fixed PreviewTransform and a last crop rect, which stays null until
 * something assigns it.
 */
package camera.preview;

import android.graphics.PointF;
import android.graphics.Rect;

import camerabase.PointFactory;

public final class PreviewTransformHolder extends PointFactory {
    private static final PointF DEFAULT_PIVOT_POINT = new PointF(2f, 2f);
    public final PreviewTransform transform;
    public Rect lastCropRect = null;

    public PreviewTransformHolder(PreviewTransform previewTransform) {
        super();
        this.transform = previewTransform;
    }
}
