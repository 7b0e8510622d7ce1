/*
 * Makes daemon threads named AdminAuthCleanup, so these threads never keep the JVM running by
 * themselves.
 */
package app.jalririx.admin;

import java.util.concurrent.ThreadFactory;

public final class AdminAuthCleanupThreadFactory implements ThreadFactory {
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "AdminAuthCleanup");
        thread.setDaemon(true);
        return thread;
    }
}
