/*
 * Wraps a video path, a MediaMetadataRetriever and a selector so that one VideoRepository frame
 * lookup can run later through invoke with no arguments. kind 0 and kind 1 pick the two sync-frame
 * lookups.
 */
package app.jalririx.data;

import android.media.MediaMetadataRetriever;

import kotlin.jvm.functions.Function0;

public final class VideoRepositoryTask implements Function0 {
    public final int kind;
    public final String path;
    public final MediaMetadataRetriever retriever;

    public VideoRepositoryTask(final String path, final MediaMetadataRetriever retriever, final int kind) {
        this.kind = kind;
        this.path = path;
        this.retriever = retriever;
    }

    @Override
    public final Object invoke() {
        // kind selects which frame extraction runs
        switch (this.kind) {
            case 0: {
                return VideoRepository.getSyncFrameAtStart(this.path, this.retriever);
            }
            case 1: {
                return VideoRepository.getSyncFrameAtOneSecond(this.path, this.retriever);
            }
            // Any kind other than 0 or 1, such as 2 or -1, falls through to the closest-frame
            // lookup.
            default: {
                return VideoRepository.getClosestFrameAtStart(this.path, this.retriever);
            }
        }
    }
}
