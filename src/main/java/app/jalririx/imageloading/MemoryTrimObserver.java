/*
 * Bridges Android memory and configuration callbacks to an image loader that is held only weakly,
 * and owns a network monitor chosen at construction. Trim events shrink the loader's two-level
 * memory cache. Once the loader has been collected, any callback calls release, which unregisters
 * from the context and shuts the monitor down at most once. onLowMemory is routed through
 * onTrimMemory, so every memory path shares one trimming rule.
 */
package app.jalririx.imageloading;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import compat.ContextServices;
import connectivity.ConnectivityMonitor;
import loader.ImageLoaderImpl;
import memory.TwoLevelCache;
import network.NetworkMonitor;
import permission.Permissions;
import support.FallbackMonitor;

public final class MemoryTrimObserver implements ComponentCallbacks2 {
    public final Context appContext;
    public final NetworkMonitor networkObserver;
    /**
     * Starts as the monitor's state at construction; it is volatile so other threads see later
     * writes.
     */
    public volatile boolean isOnline;
    public final WeakReference loaderRef;
    public final AtomicBoolean shutdownFlag;

    public MemoryTrimObserver(ImageLoaderImpl loader, Context context, boolean observeNetwork) {
        NetworkMonitor monitor;
        this.appContext = context;
        this.loaderRef = new WeakReference<>(loader);
        // A live ConnectivityMonitor is used only when observation is requested, the service
        // exists and the permission check returns 0 (granted). Construction failures fall back to
        // FallbackMonitor(8), as do the other cases.
        if (observeNetwork) {
            ConnectivityManager connectivityManager = ContextServices.getService(context, ConnectivityManager.class);
            if (connectivityManager != null && Permissions.check(context, "android.permission.ACCESS_NETWORK_STATE") == 0) {
                try {
                    monitor = new ConnectivityMonitor(connectivityManager, this);
                } catch (Exception unused) {
                    monitor = new FallbackMonitor(8);
                }
            } else {
                monitor = new FallbackMonitor(8);
            }
        } else {
            monitor = new FallbackMonitor(8);
        }
        this.networkObserver = monitor;
        this.isOnline = this.networkObserver.isOnline();
        this.shutdownFlag = new AtomicBoolean(false);
    }

    public final void release() {
        // getAndSet makes release idempotent: only the first caller unregisters and shuts down the
        // monitor, even across threads.
        if (this.shutdownFlag.getAndSet(true)) {
            return;
        }
        this.appContext.unregisterComponentCallbacks(this);
        this.networkObserver.shutdown();
    }

    @Override // android.content.ComponentCallbacks
    public final void onConfigurationChanged(Configuration configuration) {
        if ((ImageLoaderImpl) this.loaderRef.get() == null) {
            release();
        }
    }

    @Override // android.content.ComponentCallbacks
    public final void onLowMemory() {
        // 80 is ComponentCallbacks2.TRIM_MEMORY_COMPLETE, so low memory takes the strongest trim
        // path.
        onTrimMemory(80);
    }

    @Override // android.content.ComponentCallbacks2
    public final void onTrimMemory(int i) {
        ImageLoaderImpl loader = (ImageLoaderImpl) this.loaderRef.get();
        boolean z = false;
        if (loader != null) {
            TwoLevelCache memoryCache = (TwoLevelCache) loader.memoryCacheLazy.getValue();
            if (memoryCache != null) {
                memoryCache.strongCache.trimMemory(i);
                synchronized (memoryCache.weakCache) {
                    // The strong cache is trimmed at every level, but the weak cache is cleaned
                    // only from level 10 upward, except 20 (UI hidden). Example: 5 or 20 trims
                    // only strong entries, while 40 cleans both.
                    if (i >= 10 && i != 20) {
                        memoryCache.weakCache.cleanUp();
                    }
                }
            }
            z = true;
        }
        if (!z) {
            release();
        }
    }
}
