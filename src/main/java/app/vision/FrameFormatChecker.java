/*
 * Warns when frames whose f equals -1 arrive quickly. It keeps the timestamps of the last five
 * such frames and logs a warning when all five fall within five seconds, at most once every five
 * seconds.
 */
package app.vision;

import android.os.SystemClock;
import android.util.Log;

import e6.m_2;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import service.broker.parcel.v_2;

public final class FrameFormatChecker {
    public static final m_2 logger = new m_2("StreamingFormatChecker", "");
    /**
     * -1 means no warning has been logged yet.
     */
    public long lastWarningTime = -1;
    /**
     * Elapsed-realtime millis of recent matching frames, oldest first, capped at five.
     */
    public final LinkedList frameTimes = new LinkedList();

    public final void checkFrame(pb.a_2 image) {
        // Frames with any other f are ignored and not recorded.
        if (image.f == -1) {
            long jElapsedRealtime = SystemClock.elapsedRealtime();
            Long l = jElapsedRealtime;
            LinkedList linkedList = this.frameTimes;
            linkedList.add(l);
            if (linkedList.size() > 5) {
                linkedList.removeFirst();
            }
            if (linkedList.size() == 5) {
                Long l2 = (Long) linkedList.peekFirst();
                v_2.e(l2);
                // Example: frames at 0, 1000, 2000, 3000 and 4000 ms span 4000, under 5000, so a
                // warning is considered; had the fifth come at 5000, the span would be exactly
                // 5000 and the method would return.
                if (jElapsedRealtime - l2.longValue() >= 5000) {
                    return;
                }
                long j = this.lastWarningTime;
                // Throttle: with one frame per second after a warning at 4000, the next warning
                // comes at 9000, the first time 5000 ms have passed.
                if (j == -1 || jElapsedRealtime - j >= TimeUnit.SECONDS.toMillis(5L)) {
                    this.lastWarningTime = jElapsedRealtime;
                    m_2 log = logger;
                    // Level 5 is Log.WARN.
                    if (Log.isLoggable((String) log.b, 5)) {
                        Log.w("StreamingFormatChecker", log.D("ML Kit has detected that you seem to pass camera frames to the detector as a Bitmap object. This is inefficient. Please use YUV_420_888 format for camera2 API or NV21 format for (legacy) camera API and directly pass down the byte array to ML Kit."));
                    }
                }
            }
        }
    }
}
