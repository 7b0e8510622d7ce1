/*
 * The target object and its meaning change with the interface being called. attach stores a
 * completer on a TextureViewImplementation in mode 0, and in any other mode it schedules a
 * SessionUpdateTask on a SessionController's executor. apply validates a list of surfaces,
 * toSampleIndex turns a time into a clamped sample index, onImageAvailable queues camera images
 * for a ZslController, and updateRefreshRate sets frame timing on a FrameReleaseHelper. Each
 * method casts target to the type it needs, so call a method only on an instance built with a
 * matching target.
 */
package camera.preview;

import android.view.Display;

import camera2.SessionController;
import camera2.SessionUpdateTask;
import camera2.SyncCaptureSession;
import camera2.ZslController;

import camerabase.CameraImage;

import cameraimpl.DeferredSurface;
import cameraimpl.ImageAvailableListener;
import cameraimpl.ImageSource;
import cameraimpl.SurfaceClosedException;

import common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import media.MediaMath;

import video.FrameReleaseHelper;

public final class SwitchingAdapter implements completion.CompleterAttacher, futures.AsyncTransform, ImageAvailableListener, seeking.SampleMapper {

    public final int mode;

    public final Object target;

    public SwitchingAdapter(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final Object attach(completion.Completer completer) {
        switch (this.mode) {
            case 0:
                ((TextureViewImplementation) this.target).nextFrameCompleter.set(completer);
                return "textureViewImpl_waitForNextFrame";
            default:
                SessionController controller = (SessionController) this.target;
                SessionUpdateTask task = new SessionUpdateTask(0, controller, completer);
                controller.executor.execute(task);
                return "updateSessionConfigAsync";
        }
    }

    @Override
    public final concurrent.PendingResult apply(Object obj) {
        ArrayList arrayList = (ArrayList) this.target;
        List list = (List) obj;
        Objects.toString(list);
        Logger.debug("SyncCaptureSessionBase");
        // An empty list fails with IllegalArgumentException, and a list holding a null fails with
        // SurfaceClosedException carrying the deferred surface at the same index in target.
        // Otherwise the list passes through unchanged as an immediate result.
        if (list.isEmpty()) {
            return new futures.FailedResult(new IllegalArgumentException("Unable to open capture session without surfaces"), 1);
        }
        if (!list.contains(null)) {
            return futures.Results.immediate(list);
        }
        return new futures.FailedResult(new SurfaceClosedException("Surface closed", (DeferredSurface) arrayList.get(list.indexOf(null))), 1);
    }

    @Override
    public final long toSampleIndex(long timeUs) {
        seeking.StreamInfo info = (seeking.StreamInfo) this.target;
        // The index is sampleRate times microseconds divided by one million, clamped to
        // 0..totalSamples-1; for example, 44100 Hz at 500000 us gives 22050.
        return MediaMath.clamp((info.sampleRate * timeUs) / 1000000, 0L, info.totalSamples - 1);
    }

    @Override
    public final void onImageAvailable(ImageSource imageSource) {
        ZslController controller = (ZslController) this.target;
        controller.getClass();
        try {
            CameraImage image = imageSource.acquireLatest();
            if (image != null) {
                controller.imageQueue.enqueue(image);
            }
        } catch (IllegalStateException e) {
            Logger.warn(
                    "ZslControlImpl",
                    "Failed to acquire latest image IllegalStateException = " + e.getMessage());
        }
    }

    public void updateRefreshRate(Display display) {
        FrameReleaseHelper helper = (FrameReleaseHelper) this.target;
        helper.getClass();
        if (display != null) {
            // Account for 80% of the frame time.
            double refreshRate = display.getRefreshRate();
            // Frame duration in nanoseconds is one billion divided by the refresh rate. At 60 Hz
            // that gives 16666666 ns, and the 80% offset is 13333333 ns.
            helper.frameDurationNs = (long) (1000000000 / refreshRate);
            helper.frameOffsetNs = 80 * helper.frameDurationNs / 100;
            return;
        }
        media.MediaLog.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate");
        helper.frameDurationNs = -9223372036854775807L;
        helper.frameOffsetNs = -9223372036854775807L;
    }

    /**
     * This constructor always sets mode 4 and does not keep the session argument.
     */
    public SwitchingAdapter(SyncCaptureSession session, ArrayList target) {
        this.mode = 4;
        this.target = target;
    }
}
