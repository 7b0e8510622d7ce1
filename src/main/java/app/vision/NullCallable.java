/*
 * Callable returning null, which MobileVisionBase's constructor passes as the load task to the
 * model resource.
 */
package app.vision;

import e6.m_2;

import java.util.concurrent.Callable;

public final class NullCallable implements Callable {
    public static final NullCallable INSTANCE = new NullCallable();

    @Override // java.util.concurrent.Callable
    public final Object call() {
        m_2 log = MobileVisionBase.logger;
        return null;
    }
}
