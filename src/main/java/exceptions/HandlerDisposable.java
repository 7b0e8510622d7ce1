/*
 * A Disposable that cancels a scheduled task by removing it from the HandlerContext's Android
 * Handler queue; a task that is already running is not interrupted.
 */
package exceptions;

import coroutines.Disposable;
import coroutines.ScheduledTask;

public final class HandlerDisposable implements Disposable {
   public final HandlerContext handler;
   public final ScheduledTask runnable;

   public HandlerDisposable(HandlerContext handler, ScheduledTask runnable) {
      this.handler = handler;
      this.runnable = runnable;
   }

   @Override
   public void dispose() {
      this.handler.handler.removeCallbacks(this.runnable);
   }
}
