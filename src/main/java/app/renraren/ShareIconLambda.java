/*
 * Draws the filled Material share icon, with no content description, as the stateless body of
 * lambda9 in RenraRenSelectionLambdas.
 */
package app.renraren;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ShareKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import ld.Unit;
import yd.Function2;

public final class ShareIconLambda implements Function2 {
   public static final ShareIconLambda INSTANCE = new ShareIconLambda();

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer) o;
      int i = ((Number) o1).intValue();
      // Skips with skipToGroupEnd when the low two bits of the changed mask equal 2 and the
      // composer allows skipping; otherwise it draws, wrapped in trace start and end calls when
      // tracing is on.
      if ((i & 3) != 2 || !composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(505690485, i, -1, "app.jalririx.ui.renraren.ComposableSingletons$RenraRenSelectionScreenKt.lambda-9.<anonymous> (RenraRenSelectionScreen.kt:314)");
         }

         IconKt.Icon_ww6aTOc(ShareKt.getShare(Icons.INSTANCE.getDefault()), null, null, 0L, composer, 48, 12);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }

      } else {
         composer.skipToGroupEnd();
      }
      return Unit.INSTANCE;
   }
}
