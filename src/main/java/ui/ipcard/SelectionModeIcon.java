/*
 * Draws the filled CheckCircle icon labelled "Selection Mode", tinted onPrimary while the selected
 * state holds true and onSurface otherwise. Reading the MutableState during composition ties the
 * icon to it, so flipping the state recomposes the icon with the other colour.
 */
package ui.ipcard;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckCircleKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Selection Mode Icon */
  public final class SelectionModeIcon implements Function2 {
      /**
       * Must hold a Boolean: invoke casts and unboxes it, so null or any other type throws.
       */
      public final MutableState selected;

      public SelectionModeIcon(MutableState mutableState) {
          this.selected = mutableState;
      }

      public final Object invoke(Object obj, Object obj2) {
          long iconColor;
          androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
          int intValue = ((Number) obj2).intValue();
          // Skips only when no input changed and skipping is allowed. Otherwise the state is read
          // fresh below.
          if ((intValue & 3) == 2 && composer.getSkipping()) {
              composer.skipToGroupEnd();
          } else {
              if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventStart(423338219, intValue, -1, "app.jalririx.ui.network.IpManagementScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (IpManagementScreen.kt:269)");
              }
              ImageVector checkCircle = CheckCircleKt.getCheckCircle(Icons.INSTANCE.getDefault());
              // Each branch opens its own replace group with a distinct key, and both close at the
              // shared endReplaceGroup. The composer therefore keeps the two colour lookups apart
              // when the state flips.
              if (((Boolean) this.selected.getValue()).booleanValue()) {
                  composer.startReplaceGroup(-1528033100);
                  iconColor = MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getOnPrimary_0d7_KjU();
              } else {
                  composer.startReplaceGroup(-1528031788);
                  iconColor = MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getOnSurface_0d7_KjU();
              }
              composer.endReplaceGroup();
              IconKt.Icon_ww6aTOc(checkCircle, "Selection Mode", null, iconColor, composer, 48, 4);
              if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventEnd();
              }
          }
          return Unit.INSTANCE;
      }
  }
