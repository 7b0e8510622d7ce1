/*
 * Decides whether disk caching has room and whether a requested size is large.
 */
package app.jalririx.imageloading;

import size.ImageSize;

public interface CacheDecider {
    boolean isDiskCacheAvailable();

    boolean isLargeRequest(ImageSize size);
}
