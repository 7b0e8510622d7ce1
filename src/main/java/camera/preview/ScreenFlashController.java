/*
 * A screen-flash handler for a ScreenFlashView, and clearing it stops any running animation and
 * makes the view fully transparent.
 */
package camera.preview;

import android.animation.ValueAnimator;

import androidx.camera.view.ScreenFlashView;

import camerabase.ScreenFlashHandler;

import common.Logger;

public final class ScreenFlashController implements ScreenFlashHandler {
    public final ScreenFlashView view;
    public ValueAnimator animator;

    public ScreenFlashController(ScreenFlashView view) {
        this.view = view;
    }

    @Override
    public final void clear() {
        Logger.debug("ScreenFlashView");
        // The running animator is cancelled and dropped before the alpha is reset, so it cannot
        // keep changing the view after the clear.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        view.setAlpha(0.0f);
        ScreenFlashView.a(view, 0.0f);
    }
}
