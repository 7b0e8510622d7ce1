/*
 * Dismisses the tutorial. It marks it done in the given preferences and then sets the given state
 * to false. Both kind values take the same two steps in the same order, so kind does not change
 * the result.
 */
package app.jalririx.ui2;

import androidx.compose.runtime.MutableState;

import app.tutorial.TutorialPrefs;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClearAndHideLambda implements Function0 {
    public final int kind;
    public final TutorialPrefs tutorialPrefs;
    public final MutableState visibleState;

    /**
     * The int is stored as kind but read only by the switch, whose two branches match.
     */
    public ClearAndHideLambda(TutorialPrefs tutorialPrefs, MutableState mutableState, int i) {
        this.kind = i;
        this.tutorialPrefs = tutorialPrefs;
        this.visibleState = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    // The preference is written before the state changes, so the tutorial is
                    // already recorded as done when the view reacts.
                    this.tutorialPrefs.markTutorialDone();
                    Boolean hidden = Boolean.FALSE;
                    visibleState.setValue(hidden);
                    break;
                }
            default:
                {
                    this.tutorialPrefs.markTutorialDone();
                    Boolean hidden = Boolean.FALSE;
                    visibleState.setValue(hidden);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
