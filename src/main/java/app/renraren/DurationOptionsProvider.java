/*
 * Builds the ordered list of duration choices for variant 0.
 */
package app.renraren;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class DurationOptionsProvider implements Function0 {
   public final int variant;

   public DurationOptionsProvider(int variant) {
      this.variant = variant;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            // Order: 5, 10, 60, 360 and 1440 minutes, then Custom with -1.
            return CollectionsKt.listOf(new DurationOption[]{FiveMinuteOption.INSTANCE, TenMinuteOption.INSTANCE, OneHourOption.INSTANCE, SixHoursOption.INSTANCE, OneDayOption.INSTANCE, CustomDurationOption.INSTANCE});
         default:
            // Any other variant yields Unit instead of a list.
            return Unit.INSTANCE;
      }
   }
}
