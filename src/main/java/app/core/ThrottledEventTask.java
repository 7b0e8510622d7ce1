/*
 * Records one timestamp for a key under the aggregated on-device barcode detection event, then may
 * start a flush. run keeps one AppRootContent for that event in the logger's aggregates map, and
 * that object's groups map holds a growing list of timestamps per key. The logger's shouldLog then
 * decides, from the current elapsed time, whether to record that time in lastLogTimes and hand a
 * FlushTask to the shared executor.
 */
package app.core;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import executors.SharedExecutor;
import logging.LogCallback;
import tasks.FlushTask;

public final class ThrottledEventTask implements Runnable {
    public final LogCallback callback;
    public final ImagePreviewContent key;
    public final EventLogger owner;
    public final long timestampMillis;

    public ThrottledEventTask(EventLogger owner, ImagePreviewContent key, long timestampMillis, LogCallback callback) {
        LoggingEvent unknownEvent = LoggingEvent.UNKNOWN_EVENT;
        this.owner = owner;
        this.key = key;
        this.timestampMillis = timestampMillis;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoggingEvent event = LoggingEvent.AGGREGATED_ON_DEVICE_BARCODE_DETECTION;
        EventLogger logger = this.owner;
        HashMap map = logger.aggregates;
        // The aggregate is created on first use, so later runs add to the same groups map.
        if (!map.containsKey(event)) {
            map.put(event, new AppRootContent());
        }
        AppRootContent appRootContent = (AppRootContent) map.get(event);
        Long l = this.timestampMillis;
        CompactHashMap compactHashMap = appRootContent.groups;
        ImagePreviewContent imagePreviewContent = this.key;
        Collection collection = (Collection) compactHashMap.get(imagePreviewContent);
        if (collection == null) {
            // A new key gets a list starting with this timestamp; keys already present get it
            // appended.
            ArrayList arrayList = new ArrayList(3);
            if (!arrayList.add(l)) {
                throw new AssertionError("New Collection violated the Collection spec");
            }
            compactHashMap.put(imagePreviewContent, arrayList);
        } else {
            collection.add(l);
        }
        // elapsedRealtime counts from boot and does not jump with wall-clock changes.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (logger.shouldLog(event, elapsedRealtime)) {
            logger.lastLogTimes.put(event, elapsedRealtime);
            FlushTask flushTask = new FlushTask(this.owner, this.callback);
            SharedExecutor.INSTANCE.execute(flushTask);
        }
    }
}
