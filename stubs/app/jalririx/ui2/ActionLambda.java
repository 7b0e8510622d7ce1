// TEMPORARY stand-in, branch h-share only: src/main/java/app/jalririx/ui2/ActionLambda.java comes
// into the build with branch h-ui (it needs the tutorial's TutorialPrefs); delete this file when
// merging both. Only its duration case (1), as written there.
package app.jalririx.ui2;

import androidx.compose.runtime.MutableState;

import app.renraren.CustomDurationOption;
import app.renraren.DurationOption;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionLambda implements Function0 {
    public final DurationOption subject;
    public final MutableState primaryState;
    public final MutableState secondaryState;
    public final MutableState extra;

    public ActionLambda(DurationOption durationOption, MutableState mutableState, MutableState mutableState2, MutableState mutableState3) {
        this.subject = durationOption;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
        this.extra = mutableState3;
    }

    @Override
    public final Object invoke() {
        this.primaryState.setValue(this.subject);
        this.secondaryState.setValue(this.subject instanceof CustomDurationOption);
        if (!(Boolean) this.secondaryState.getValue()) {
            this.extra.setValue("");
        }
        return Unit.INSTANCE;
    }
}
