/*
 * Ten-minute choice, kept as one shared instance and listed second.
 */
package app.renraren;

public final class TenMinuteOption extends DurationOption {
   public static final TenMinuteOption INSTANCE = new TenMinuteOption("10 min", 10);

   public TenMinuteOption(String label, int minutes) {
      super(label, minutes);
   }
}
