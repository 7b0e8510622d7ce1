/*
 * Follows a SurfaceView's surface lifecycle and hands the surface to the current SurfaceRequest
 * once the surface has the requested size. surfaceChanged records the actual size and retries the
 * handoff. surfaceDestroyed cancels a request that never received a surface, or closes the surface
 * handle of one that did; it then parks the request as pending and clears all per-surface state.
 * The next surfaceCreated cancels the parked request and completes its result with null. The
 * provided flag blocks a second handoff for the same request.
 */
package camera.preview;

import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import camerabase.SurfaceRequest;

import cameraimpl.SurfaceRequestListener;

import java.util.Objects;

import common.Logger;

public final class SurfaceViewCallback implements SurfaceHolder.Callback {
    public Size currentSize;
    public SurfaceRequestListener surfaceRequestCallback;
    public Size surfaceSize;
    public final SurfaceViewImplementation previewView;
    public SurfaceRequest previewUseCase;
    public SurfaceRequest pendingUseCase;

    /**
     * Set once a surface has been handed to the current request.
     */
    public boolean isSurfaceProvided;
    public boolean isPendingSurfaceReset;

    public SurfaceViewCallback(SurfaceViewImplementation previewView) {
        this.previewView = previewView;
        isSurfaceProvided = false;
        isPendingSurfaceReset = false;
    }

    public void closePreview() {
        if (previewUseCase != null) {
            Objects.toString(previewUseCase);
            Logger.debug("SurfaceViewImpl");
            previewUseCase.cancel();
        }
    }

    public boolean tryStartPreview() {
        SurfaceViewImplementation previewView = this.previewView;
        Surface surface = previewView.surfaceView.getHolder().getSurface();
        // The handoff happens once per request, only when a request is present, and only when the
        // surface size equals the requested size, so a 1920x1080 request waits while the surface
        // reports 1080x1920.
        if (isSurfaceProvided || previewUseCase == null || !Objects.equals(surfaceSize, currentSize)) {
            return false;
        }

        Logger.debug("SurfaceViewImpl");
        previewUseCase.provideSurface(surface, utils.ContextExecutors.mainExecutor(previewView.surfaceView.getContext()), new forwarding.ResultForwarder(surfaceRequestCallback, 2));
        isSurfaceProvided = true;
        // Both this callback and the view record the handoff, and the view is notified only after
        // both flags are set.
        previewView.surfaceProvided = true;
        previewView.onSurfaceProvided();
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug("SurfaceViewImpl");
        currentSize = new Size(width, height);
        tryStartPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("SurfaceViewImpl");
        if (isPendingSurfaceReset && pendingUseCase != null) {
            pendingUseCase.cancel();
            pendingUseCase.resultCompleter.set(null);
            pendingUseCase = null;
            isPendingSurfaceReset = false;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("SurfaceViewImpl");
        if (!isSurfaceProvided) {
            closePreview();
        } else if (previewUseCase != null) {
            Objects.toString(previewUseCase);
            Logger.debug("SurfaceViewImpl");
            previewUseCase.surfaceHandle.close();
        }
        // The flag and the parked request are consumed by the next surfaceCreated, which cancels
        // that request.
        isPendingSurfaceReset = true;
        if (previewUseCase != null) {
            pendingUseCase = previewUseCase;
        }
        isSurfaceProvided = false;
        previewUseCase = null;
        surfaceRequestCallback = null;
        currentSize = null;
        surfaceSize = null;
    }
}
