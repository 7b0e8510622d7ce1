/*
 * Base of the fixed duration choices, each pairing a display label with a length in minutes, both
 * set once at construction.
 */
package app.renraren;

public abstract class DurationOption {
   public final String label;
   public final int minutes;

   static {
      kotlin.LazyKt.lazy(new DurationOptionsProvider(0));
   }

   public DurationOption(String label, int minutes) {
      this.label = label;
      this.minutes = minutes;
   }
}
