/*
 * Base for detectors that share a model resource. The constructor registers as a user of the
 * resource and starts loading it on the executor, with load failures logged by ComponentRegistrar.
 * close, which a lifecycle owner also triggers at ON_DESTROY, runs once and schedules the
 * resource's teardown on the same executor. DetectorCallable reads modelResource to process
 * images.
 */
package app.vision;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import c9.l_2;

import e6.h_2;
import e6.m_2;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import ob.g_2;

public abstract class MobileVisionBase implements Closeable, LifecycleObserver {
    public final Executor executor;
    public final g_2 modelResource;
    public final h_2 tasks;

    public static final m_2 logger = new m_2("MobileVisionBase", "");
    public final AtomicBoolean closed = new AtomicBoolean(false);

    public MobileVisionBase(g_2 mlKitLoader, Executor executor) {
        this.tasks = new h_2(13);
        this.modelResource = mlKitLoader;
        this.executor = executor;
        // Counts this instance as a user before loading; close requires the count to be positive.
        mlKitLoader.b.incrementAndGet();
        // NullCallable is the load task, and the returned task gets the failure listener below.
        l_2 onSuccessTask = mlKitLoader.a(executor, NullCallable.INSTANCE, (hb.c_2) this.tasks.b);

        final ComponentRegistrar componentRegistrar = ComponentRegistrar.FAILURE_LISTENER;
        onSuccessTask.a(c9.g_2.a, componentRegistrar);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public synchronized void close() {
        // getAndSet makes every call after the first, whether from the lifecycle or a caller,
        // return at once.
        if (this.closed.getAndSet(true)) {
            return;
        }

        this.tasks.H();

        g_2 resource = this.modelResource;
        Executor executor = this.executor;
        if (resource.b.get() <= 0) {
            // Thrown when the resource has no registered user at close time.
            throw new IllegalStateException();
        }
        c9.f_2 completion = new c9.f_2();
        i0.h_2 closeRunnable = new i0.h_2(14, resource, completion);
        resource.a.r(closeRunnable, executor);
    }
}
