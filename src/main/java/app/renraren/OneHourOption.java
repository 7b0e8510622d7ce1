/*
 * One-hour choice, 60 minutes, third in the provider's list.
 */
package app.renraren;

public final class OneHourOption extends DurationOption {
   public static final OneHourOption INSTANCE = new OneHourOption("1 hour", 60);

   public OneHourOption(String label, int minutes) {
      super(label, minutes);
   }
}
