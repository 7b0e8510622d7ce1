/*
 * Restart callback for AppRoot.StatItem. It captures the three texts, modifier, action and two
 * flag words, and reruns StatItem with the Composer given to invoke.
 */
package app.jalririx.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StatusCardContent implements Function2 {
    public final String title;
    public final String subtitle;
    public final String value;
    public final Modifier modifier;
    public final Function0 action;
    public final int changed;
    /**
     * Passed through unchanged as StatItem's last argument. Only changed gets bit 0 set and goes
     * through updateChangedFlags.
     */
    public final int defaults;

    public StatusCardContent(String title, String subtitle, String value, Modifier modifier, Function0 action, int changed, int defaults) {
        this.title = title;
        this.subtitle = subtitle;
        this.value = value;
        this.modifier = modifier;
        this.action = action;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // Texts, modifier and action are forwarded in constructor order; the three String
        // parameters can be swapped without a compile error.
        AppRoot.StatItem(title, subtitle, value, modifier, action, composer, updateChangedFlags, this.defaults);
        return Unit.INSTANCE;
    }
}
