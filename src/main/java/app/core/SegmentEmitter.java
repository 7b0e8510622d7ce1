/*
 * Turns a cues.CueTimeline into cues.TimedCues for a consumer, one per segment between consecutive
 * timeline times. emitSegment handles one segment. emitRange starts at a window's start time, may
 * first emit the partial segment that start falls inside, then emits each later segment, and on
 * wrapAround also emits the segments before the start.
 */
package app.core;

import java.util.List;

public abstract class SegmentEmitter {

    /**
     * Emits cues from timeAt(i) lasting until timeAt(i+1): times 0, 100, 250 with index 1 give
     * start 100 and span 150. Empty cues emit nothing. Nonempty cues at the last index have no
     * following time, so IllegalStateException is thrown.
     */
    public static void emitSegment(cues.CueTimeline timeline, int segmentIndex, util.Consumer consumer) {
        long start = timeline.timeAt(segmentIndex);
        List tracks = timeline.cuesAt(start);
        if (tracks.isEmpty()) return;
        if (segmentIndex == timeline.count() - 1) throw new IllegalStateException();
        long end = timeline.timeAt(segmentIndex + 1);
        long next = timeline.timeAt(segmentIndex);
        long span = end - next;
        consumer.accept(new cues.TimedCues(tracks, start, span));
    }

    public static void emitRange(cues.CueTimeline timeline, cues.EmitWindow window, util.Consumer consumer) {
        int emitFrom;
        long windowStart = window.startTime;
        if (windowStart == -9223372036854775807L) {
            emitFrom = 0;
        } else {
            int first = timeline.indexOf(windowStart);
            // When the time isn't found, emitFrom is set to count and the main loop emits nothing.
            // When the previous time equals windowStart, emitFrom steps back one.
            if (first == -1) {
                emitFrom = timeline.count();
            } else if (first > 0 && timeline.timeAt(first - 1) == windowStart) {
                emitFrom = first - 1;
            } else {
                emitFrom = first;
            }
        }

        boolean emittedHead = false;
        if (windowStart != -9223372036854775807L) {
            List tracks = timeline.cuesAt(windowStart);
            long segEnd = timeline.timeAt(emitFrom);
            // The head piece covers only windowStart up to the next boundary: with windowStart 50
            // and timeAt(emitFrom) 100, it lasts 50.
            boolean winningPeriod = (!tracks.isEmpty() && emitFrom < timeline.count() && window.startTime < segEnd);
            if (winningPeriod) {
                consumer.accept(new cues.TimedCues(tracks, window.startTime, segEnd - window.startTime));
                emittedHead = true;
            }
        }

        int i = emitFrom;
        while (i < timeline.count()) { emitSegment(timeline, i, consumer); i++; }

        if (window.wrapAround) {
            // After a head piece, the segment before emitFrom is left out of the loop and emitted
            // last, cut at windowStart. With emitFrom 2, segment 0 is emitted whole, then cues
            // from timeAt(1) lasting windowStart - timeAt(1).
            int tailTo = emittedHead ? emitFrom - 1 : emitFrom;
            for (int z = 0; z < tailTo; z++) emitSegment(timeline, z, consumer);
            if (emittedHead) {
                List headTracks = timeline.cuesAt(windowStart);
                long headStart = timeline.timeAt(tailTo);
                long headDur = windowStart - timeline.timeAt(tailTo);
                consumer.accept(new cues.TimedCues(headTracks, headStart, headDur));
            }
        }
    }
}
