/*
 * Draws an expand or collapse chevron chosen by the flag given at construction, as the body of a
 * composable content slot, with the same skip and trace handling as the other icon bodies.
 */
package app.renraren;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ExpandLessKt;
import androidx.compose.material.icons.filled.ExpandMoreKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import ld.Unit;
import yd.Function2;

public final class ExpandIconLambda implements Function2 {
   /**
    * Fixed per instance; showing the other state needs a new instance.
    */
   public final boolean expanded;

   public ExpandIconLambda(boolean expanded) {
      this.expanded = expanded;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer) o;
      int changed = ((Number) o1).intValue();
      if ((changed & 3) != 2 || !composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2133850923, changed, -1, "app.jalririx.ui.renraren.RenraRenCard.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ActiveQuickSharesScreen.kt:317)");
         }

         boolean expanded = this.expanded;
         Icons.Filled filled = Icons.INSTANCE.getDefault();
         // true gives the ExpandLess icon described as "Collapse"; false gives ExpandMore
         // described as "Expand to view files", so icon and description always change together.
         IconKt.Icon_ww6aTOc(expanded ? ExpandLessKt.getExpandLess(filled) : ExpandMoreKt.getExpandMore(filled), expanded ? "Collapse" : "Expand to view files", null, 0L, composer, 0, 12);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }

      } else {
         composer.skipToGroupEnd();
      }
      return Unit.INSTANCE;
   }
}
