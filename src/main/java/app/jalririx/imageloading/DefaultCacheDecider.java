/*
 * Singleton policy for the two cache questions: disk-cache availability comes from a throttled
 * count of entries in a shared directory, guarded by one lock, and request size is judged from
 * pixel width and height.
 */
package app.jalririx.imageloading;

import android.os.SystemClock;

import loading.ImageLoaderHandle;
import measure.Extent;
import size.ImageSize;
import size.PixelSize;

public final class DefaultCacheDecider implements CacheDecider {
    public static ImageLoaderHandle defaultLoader;
    public static final DefaultCacheDecider INSTANCE = new DefaultCacheDecider();

    @Override // app.jalririx.imageloading.CacheDecider
    public boolean isDiskCacheAvailable() {
        boolean hasCapacity;
        synchronized (DescriptorCounter.lock) {
            // re-count the directory entries every 30 calls or after 30 seconds
            if (DescriptorCounter.checkCount++ >= 30 || SystemClock.uptimeMillis() > DescriptorCounter.lastCheckTime + 30000) {
                DescriptorCounter.checkCount = 0;
                DescriptorCounter.lastCheckTime = SystemClock.uptimeMillis();
                String[] entries = DescriptorCounter.directory.list();
                DescriptorCounter.hasCapacity = (entries == null ? new String[0] : entries).length < 800;
            }
            hasCapacity = DescriptorCounter.hasCapacity;
        }
        return hasCapacity;
    }

    @Override // app.jalririx.imageloading.CacheDecider
    public boolean isLargeRequest(ImageSize size) {
        // Both dimensions must exceed 100 px. An extent that is not a PixelSize counts as
        // Integer.MAX_VALUE and so passes. Example: 200x100 is not large, but 200 wide with a
        // non-pixel height is.
        Extent width = size.width;
        boolean large = false;
        int pxHeight = Integer.MAX_VALUE;
        int pxWidth = width instanceof PixelSize ? ((PixelSize) width).px : Integer.MAX_VALUE;
        Extent height = size.height;
        if (height instanceof PixelSize) {
            pxHeight = ((PixelSize) height).px;
        }
        if (pxWidth > 100 && pxHeight > 100) {
            large = true;
        }
        return large;
    }
}
