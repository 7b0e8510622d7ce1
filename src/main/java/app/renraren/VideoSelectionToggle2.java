/*
 * Toggles one video's id in a set of selected ids held in shared state.
 */
package app.renraren;

import androidx.compose.runtime.MutableState;

import app.jalririx.data.VideoEntity;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

import java.util.Set;

public final class VideoSelectionToggle2 implements Function0<Unit> {

   public final int variant;

   public final VideoEntity video;

   public final MutableState selectedIds;

   public VideoSelectionToggle2(VideoEntity video, MutableState selectedIds, int variant) {
      this.variant = variant;
      this.video = video;
      this.selectedIds = selectedIds;
   }

   @Override
   public final Unit invoke() {
      long id = this.video.getId();
      MutableState selected = this.selectedIds;
      // Writes a new set each time instead of changing the old one, so the state sees a new value;
      // example: with {3, 7} and id 7 the result is {3}, with id 5 it is {3, 5, 7}.
      selected.setValue(((Set)selected.getValue()).contains(Long.valueOf(id))
            ? SetsKt.minus((Set)selected.getValue(), Long.valueOf(id))
            : SetsKt.plus((Set)selected.getValue(), Long.valueOf(id)));
      return Unit.INSTANCE;
   }
}
