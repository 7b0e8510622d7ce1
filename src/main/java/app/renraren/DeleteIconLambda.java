/*
 * Draws the filled Material delete icon in the current theme's error color, with no content
 * description, as the body of a shared composable lambda; its key 111036886 matches the one
 * ActiveQuickSharesLambdas gives lambda5.
 */
package app.renraren;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import ld.Unit;
import yd.Function2;

public final class DeleteIconLambda implements Function2 {
   public static final DeleteIconLambda INSTANCE = new DeleteIconLambda();

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer) o;
      int changed = ((Number) o1).intValue();
      if ((changed & 3) != 2 || !composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(111036886, changed, -1, "app.jalririx.ui.renraren.ComposableSingletons$ActiveQuickSharesScreenKt.lambda-5.<anonymous> (ActiveQuickSharesScreen.kt:184)");
         }

         // The color is read through the composer from MaterialTheme, so the icon follows
         // whichever color scheme is in effect where it is placed; the null description leaves it
         // unlabeled for accessibility services.
         IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.INSTANCE.getDefault()), null, null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getError_0d7_KjU(), composer, 48, 4);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }

      } else {
         composer.skipToGroupEnd();
      }
      return Unit.INSTANCE;
   }
}
