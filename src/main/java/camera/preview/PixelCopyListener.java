/*
 * Receives the outcome of an asynchronous PixelCopy request, logs either success or the error
 * code, and then releases a shared semaphore so a thread waiting for the copy can continue.
 */
package camera.preview;

import android.view.PixelCopy;

import java.util.concurrent.Semaphore;

import common.Logger;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {

    public final Semaphore semaphore;

    public PixelCopyListener(Semaphore semaphore) {
        this.semaphore = semaphore;
    }

    @Override
    public final void onPixelCopyFinished(int copyResult) {
        // PixelCopy.SUCCESS is 0, and any other code is a failure reason.
        if (copyResult == 0) {
            Logger.debug("SurfaceViewImpl");
        } else {
            Logger.warn(
                    "SurfaceViewImpl",
                    "PreviewView.SurfaceViewImplementation.getBitmap() failed with error "
                            + copyResult);
        }
        // The release runs on both paths, so a failed copy never leaves the waiter blocked.
        semaphore.release();
    }
}
