/*
 * One-day choice: 1440 minutes is 24 × 60, listed fifth.
 */
package app.renraren;

public final class OneDayOption extends DurationOption {
   public static final OneDayOption INSTANCE = new OneDayOption("1 day", 1440);

   public OneDayOption(String label, int minutes) {
      super(label, minutes);
   }
}
