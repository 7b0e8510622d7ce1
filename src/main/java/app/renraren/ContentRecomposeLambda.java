/*
 * Carries the five arguments of a RenraRenSelectionScreen call plus the caller's changed mask, all
 * set once in the constructor. invoke hands them back unchanged with the composer the runtime
 * passes in, so a replay draws from the first call's values and new values need a new instance;
 * the screen's result is dropped and Unit returned.
 */
package app.renraren;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import ld.Unit;
import yd.Function0;
import yd.Function2;

/**
 * Calls RenraRenSelectionScreen again with the arguments of the original call when its recompose
 * scope is invalidated.
 */
public final class ContentRecomposeLambda implements Function2 {
   // selects the call site; every variant recomposes the same screen
   public final int variant;
   public final int $changed;
   public final boolean $isMultiSelectMode;
   public final String $selectModeMessage;
   public final Function0 $onViewQuickShares;
   public final Function0 $onStopAll;
   public final Context $context;

   public ContentRecomposeLambda(Context context, boolean isMultiSelectMode, String selectModeMessage, Function0 onViewQuickShares, Function0 onStopAll, int changed, int variant) {
      this.variant = variant;
      this.$context = context;
      this.$isMultiSelectMode = isMultiSelectMode;
      this.$selectModeMessage = selectModeMessage;
      this.$onViewQuickShares = onViewQuickShares;
      this.$onStopAll = onStopAll;
      this.$changed = changed;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      // The stored mask is ORed with 1 and run through updateChangedFlags before being passed on,
      // instead of the raw mask.
      RenraRenSelectionScreenKt.RenraRenSelectionScreen(this.$context, this.$isMultiSelectMode, this.$selectModeMessage, this.$onViewQuickShares, this.$onStopAll, (Composer) o, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1));
      return Unit.INSTANCE;
   }
}
