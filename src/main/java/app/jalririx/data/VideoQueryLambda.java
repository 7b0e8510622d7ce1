package app.jalririx.data;

import java.util.List;

import coroutines.CoroutineCallback;

import functions.UnaryFunction;

/**
 * Holds the dao, item list and flag so that queryVideos can be run later with only the callback
 * supplied.
 */
public final class VideoQueryLambda implements UnaryFunction {
    public final VideoDao_Impl videoDao;
    public final List items;
    public final boolean enabled;

    public VideoQueryLambda(final VideoDao_Impl videoDao, final List items, final boolean enabled) {
        this.videoDao = videoDao;
        this.items = items;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(final Object p0) {
        // The single argument must be a CoroutineCallback; anything else throws
        // ClassCastException.
        return VideoDao_Impl.queryVideos(this.videoDao, this.items, this.enabled, (CoroutineCallback) p0);
    }
}
