/*
 * Immutable option set whose no-argument constructor allows hardware, RGB565 and disk caching,
 * with parallelism 4 and performance-first precision.
 */
package app.jalririx.imageloading;

import decode.Precision;

public final class ImageOptions {
    public final boolean allowDiskCache;
    public final boolean allowHardware;
    public final boolean allowRgb565;
    public final int parallelism;
    public final Precision precision;

    public ImageOptions() {
        this.allowHardware = true;
        this.allowRgb565 = true;
        this.allowDiskCache = true;
        this.parallelism = 4;
        this.precision = Precision.RESPECT_PERFORMANCE;
    }
}
