/*
 * Draws the filled Material back-arrow icon with "Back" as its content description, as the body of
 * a shared composable lambda; it keeps no state, so one INSTANCE serves every caller.
 */
package app.renraren;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ArrowBackKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import ld.Unit;
import yd.Function2;

public final class BackIconLambda implements Function2 {
   public static final BackIconLambda INSTANCE = new BackIconLambda();

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer) o;
      int changed = ((Number) o1).intValue();
      // The body runs unless the low two bits of changed equal 2 and the composer allows skipping;
      // in that case skipToGroupEnd keeps what was drawn before.
      if ((changed & 3) != 2 || !composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1712634349, changed, -1, "app.jalririx.ui.renraren.ComposableSingletons$ActiveQuickSharesScreenKt.lambda-2.<anonymous> (ActiveQuickSharesScreen.kt:96)");
         }

         IconKt.Icon_ww6aTOc(ArrowBackKt.getArrowBack(Icons.INSTANCE.getDefault()), "Back", null, 0L, composer, 48, 12);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }

      } else {
         composer.skipToGroupEnd();
      }
      return Unit.INSTANCE;
   }
}
