/*
 * Five-minute duration choice, kept as one shared instance and listed first.
 */
package app.renraren;

public final class FiveMinuteOption extends DurationOption {
   public static final FiveMinuteOption INSTANCE = new FiveMinuteOption("5 min", 5);

   public FiveMinuteOption(String label, int minutes) {
      super(label, minutes);
   }
}
