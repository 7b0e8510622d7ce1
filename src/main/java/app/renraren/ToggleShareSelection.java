/*
 * Click handler for one share with two behaviours chosen by mode. Mode 0 toggles the share's id in
 * a Set held by the state; any other mode writes the id itself into the state, replacing what was
 * there.
 */
package app.renraren;

import androidx.compose.runtime.MutableState;

import app.jalririx.data.RenraRen;

import java.util.Set;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class ToggleShareSelection implements Function0<Unit> {
    // Selects which of the merged bodies runs
    public final int mode;
    public final RenraRen share;
    public final MutableState videoSelectedForCreation;

    public ToggleShareSelection(RenraRen renraRen, MutableState mutableState, int mode) {
        this.mode = mode;
        this.share = renraRen;
        this.videoSelectedForCreation = mutableState;
    }

    @Override
    public final Unit invoke() {
        switch (this.mode) {
            case 0:
                MutableState mutableState = this.videoSelectedForCreation;
                Set set = (Set) mutableState.getValue();
                RenraRen renraRen = this.share;
                // Membership is checked against the current set: with {4}, a click on share 4
                // leaves {} and a second click restores {4}. A new set is stored each time instead
                // of changing the old one.
                if (set.contains(Long.valueOf(renraRen.getId()))) {
                    mutableState.setValue(SetsKt.minus((Set) mutableState.getValue(), Long.valueOf(renraRen.getId())));
                } else {
                    mutableState.setValue(SetsKt.plus((Set) mutableState.getValue(), Long.valueOf(renraRen.getId())));
                }
                return Unit.INSTANCE;
            default:
                RenraRen renraRen2 = this.share;
                this.videoSelectedForCreation.setValue(Long.valueOf(renraRen2.getId()));
                return Unit.INSTANCE;
        }
    }
}
