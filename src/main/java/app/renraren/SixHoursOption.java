/*
 * Six-hour choice: 360 minutes is 6 × 60, listed fourth.
 */
package app.renraren;

public final class SixHoursOption extends DurationOption {
   public static final SixHoursOption INSTANCE = new SixHoursOption("6 hours", 360);

   public SixHoursOption(String label, int minutes) {
      super(label, minutes);
   }
}
