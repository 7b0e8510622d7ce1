package app.timer

import android.os.Handler
import e6.Listener
import te.RunnableScheduler
import w.ExpiryTask
import w5.Token
import java.util.concurrent.TimeUnit

/**
 * Runs an expiry task for each scheduled token after 90 minutes unless
 * the token is cancelled first. Each token keeps its own runnable so
 * [cancel] can remove exactly that one from the handler.
 */
class DelayedTokenCache(
    val scheduler: RunnableScheduler,
    val listener: Listener,
) {
    /**
     * 90 minutes is 5,400,000 ms.
     */
    val delayMillis: Long = TimeUnit.MINUTES.toMillis(90L)
    val lock = Any()
    val runnables = mutableMapOf<Token, Runnable>()

    /**
     * Scheduling the same token again replaces its map entry, and the earlier task is removed from
     * the handler.
     */
    fun schedule(token: Token) {
        val task = ExpiryTask(10, this, token)
        val previous = synchronized(lock) {
            runnables.put(token, task)
        }
        previous?.let { (scheduler.handler as Handler).removeCallbacks(it) }
        (scheduler.handler as Handler).postDelayed(task, delayMillis)
    }

    fun cancel(token: Token) {
        // Removing under the lock gives the runnable to at most one caller. An unknown or already
        // cancelled token yields null, and nothing is removed.
        val removed = synchronized(lock) {
            runnables.remove(token)
        }
        removed?.let { (scheduler.handler as Handler).removeCallbacks(it) }
    }
}
