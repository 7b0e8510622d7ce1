/*
 * The "Custom" duration choice, listed last, carrying -1 in place of a real minute count.
 */
package app.renraren;

public final class CustomDurationOption extends DurationOption {
   public static final CustomDurationOption INSTANCE = new CustomDurationOption("Custom", -1);

   public CustomDurationOption(String label, int minutes) {
      super(label, minutes);
   }
}
