/*
 * Checkbox handler that adds a video's id to the Set held in the state or removes it, according to
 * the boolean it receives. Both mode values run the same code.
 */
package app.renraren;

import androidx.compose.runtime.MutableState;

import app.jalririx.data.VideoEntity;

import java.util.Set;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public final class VideoSelectionToggle implements Function1<Object, Unit> {
    // Selects which of the merged bodies runs
    public final int mode;
    public final VideoEntity video;
    public final MutableState videoSelectedForCreation;

    public VideoSelectionToggle(VideoEntity videoEntity, MutableState mutableState, int mode) {
        this.mode = mode;
        this.video = videoEntity;
        this.videoSelectedForCreation = mutableState;
    }

    @Override
    public final Unit invoke(Object checked) {
        switch (this.mode) {
            case 0:
                // The argument must be a Boolean; any other value fails the cast with a
                // ClassCastException.
                boolean isChecked = ((Boolean) checked).booleanValue();
                VideoEntity videoEntity = this.video;
                MutableState mutableState = this.videoSelectedForCreation;
                // Unlike a toggle, the outcome depends only on the argument: checking an id
                // already present leaves {2} as {2}, and unchecking an absent id changes nothing.
                // Each call stores a new set.
                if (isChecked) {
                    mutableState.setValue(SetsKt.plus((Set) mutableState.getValue(), Long.valueOf(videoEntity.getId())));
                } else {
                    mutableState.setValue(SetsKt.minus((Set) mutableState.getValue(), Long.valueOf(videoEntity.getId())));
                }
                return Unit.INSTANCE;
            default:
                boolean isChecked2 = ((Boolean) checked).booleanValue();
                VideoEntity videoEntity2 = this.video;
                MutableState mutableState2 = this.videoSelectedForCreation;
                if (isChecked2) {
                    mutableState2.setValue(SetsKt.plus((Set) mutableState2.getValue(), Long.valueOf(videoEntity2.getId())));
                } else {
                    mutableState2.setValue(SetsKt.minus((Set) mutableState2.getValue(), Long.valueOf(videoEntity2.getId())));
                }
                return Unit.INSTANCE;
        }
    }
}
