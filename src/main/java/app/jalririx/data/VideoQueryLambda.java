package app.jalririx.data;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Holds the dao, item list and flag so that updateVisibility can be run later with only the callback
 * supplied.
 */
public final class VideoQueryLambda implements Function1 {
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
        // The single argument must be a Continuation; anything else throws
        // ClassCastException.
        return VideoDao.DefaultImpls.updateVisibility(this.videoDao, this.items, this.enabled, (Continuation) p0);
    }
}
