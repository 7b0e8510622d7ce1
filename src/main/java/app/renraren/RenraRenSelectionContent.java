/*
 * Holds the seven arguments of a RenraRenCard call plus its changed flags, so that exact call can
 * be repeated on its own with the same inputs.
 */
package app.renraren;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.jalririx.data.RenraRen;

import java.util.List;

/**
 * Calls RenraRenCard again with the captured arguments when its scope recomposes.
 */
public final class RenraRenSelectionContent implements yd.n_2 {
    public final RenraRen $share;
    public final List $items;
    public final boolean $selected;
    public final yd.a_2 $onClick;
    public final yd.n_2 content;
    public final yd.a_2 $onConfirm;
    public final yd.a_2 $onDismiss;
    /**
     * Changed flags of the first call; each invocation derives fresh flags from this value rather
     * than from the one passed to invoke.
     */
    public final int $changed;

    public RenraRenSelectionContent(RenraRen renraRen, List list, boolean selected, yd.a_2 onClick, yd.n_2 content, yd.a_2 onConfirm, yd.a_2 onDismiss, int changed) {
        this.$share = renraRen;
        this.$items = list;
        this.$selected = selected;
        this.$onClick = onClick;
        this.content = content;
        this.$onConfirm = onConfirm;
        this.$onDismiss = onDismiss;
        this.$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // ORs bit 0 into the stored flags and passes them through updateChangedFlags; the incoming
        // changed argument is unboxed and then ignored.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
        ActiveQuickSharesScreenKt.RenraRenCard(this.$share, this.$items, this.$selected, this.$onClick, this.content, this.$onConfirm, this.$onDismiss, composer, updateChangedFlags);
        return ld.q_2.a;
    }
}
