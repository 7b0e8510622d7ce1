/*
 * Runs one of two button actions, chosen by kind, and returns Unit. Kind 0 moves a tutorial step
 * index through a list and ends the tutorial after the last step. Kind 1 stores a chosen duration
 * option and clears the custom-duration text when the option is not custom. The constructor used
 * fixes kind, so each field holds a type that only that kind's branch casts it back to.
 */
package app.jalririx.ui2;

import androidx.compose.runtime.MutableState;

import app.renraren.CustomDurationOption;
import app.renraren.DurationOption;
import app.tutorial.TutorialPrefs;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionLambda implements Function0 {
    /**
     * Set only by the constructor: 0 for the tutorial constructor, 1 for the duration constructor.
     * Any value other than 0 takes the duration branch.
     */
    public final int kind;
    public final Object subject;
    public final Object extra;
    /**
     * For kind 0 this holds the current step index; for kind 1 it receives the selected option.
     */
    public final MutableState primaryState;
    public final MutableState secondaryState;

    public ActionLambda(List list, TutorialPrefs tutorialPrefs, MutableState mutableState, MutableState mutableState2) {
        this.kind = 0;
        this.subject = list;
        this.extra = tutorialPrefs;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
    }

    public ActionLambda(DurationOption durationOption, MutableState mutableState, MutableState mutableState2, MutableState mutableState3) {
        this.kind = 1;
        this.subject = durationOption;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
        // extra holds a MutableState here, not TutorialPrefs as in kind 0.
        this.extra = mutableState3;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    List list = (List) this.subject;
                    TutorialPrefs tutorialPrefs = (TutorialPrefs) this.extra;
                    MutableState stepState = this.primaryState;
                    // Advance to the next step, or finish the tutorial after the last one.
                    if (((Number) stepState.getValue()).intValue() < list.size() - 1) {
                        // With a 3-item list, values 0 and 1 step to 1 and 2, and at 2 the else
                        // branch runs. An empty list gives size - 1 = -1, so the first call
                        // finishes the tutorial at once.
                        stepState.setValue(((Number) stepState.getValue()).intValue() + 1);
                    } else {
                        // The tutorial is marked done before the second state is set to false.
                        tutorialPrefs.markTutorialDone();
                        Boolean hidden = Boolean.FALSE;
                        this.secondaryState.setValue(hidden);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    DurationOption durationOption = (DurationOption) this.subject;
                    MutableState customText = (MutableState) this.extra;
                    this.primaryState.setValue(durationOption);
                    // A CustomDurationOption yields true; every other DurationOption yields false.
                    Boolean isCustom = durationOption instanceof CustomDurationOption;
                    MutableState customState = this.secondaryState;
                    customState.setValue(isCustom);
                    // Reads back the flag just written, so the text is cleared exactly when a
                    // non-custom option was picked.
                    if (!(Boolean) customState.getValue()) {
                        customText.setValue("");
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
