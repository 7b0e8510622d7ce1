/*
 * Draws a primary-colored status icon whose shape follows a shared text state: a check circle once
 * the state holds a string, the schedule icon while it is null. Reading the state inside the body
 * lets Compose recompose this icon when that state changes.
 */
package app.renraren;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckCircleKt;
import androidx.compose.material.icons.filled.ScheduleKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.vector.ImageVector;
import ld.Unit;
import yd.Function2;

public final class StatusIconLambda implements Function2 {
   /**
    * Held as state, not as a copied string, so each invoke reads its current value.
    */
   public final MutableState statusText;

   public StatusIconLambda(MutableState statusText) {
      this.statusText = statusText;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer) o;
      int changed = ((Number) o1).intValue();
      if ((changed & 3) != 2 || !composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(968653673, changed, -1, "app.jalririx.ui.renraren.RenraRenSelectionScreen.<anonymous> (RenraRenSelectionScreen.kt:572)");
         }

         ImageVector icon;
         // Any non-null value, whatever its text, selects the check circle.
         if ((String)this.statusText.getValue() != null) {
            icon = CheckCircleKt.getCheckCircle(Icons.INSTANCE.getDefault());
         } else {
            icon = ScheduleKt.getSchedule(Icons.INSTANCE.getDefault());
         }

         // Tint comes from the current MaterialTheme primary color, read through the composer.
         IconKt.Icon_ww6aTOc(icon, null, null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getPrimary_0d7_KjU(), composer, 48, 4);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }

      } else {
         composer.skipToGroupEnd();
      }
      return Unit.INSTANCE;
   }
}
