/*
 * Calls ipCard again with the entry, the selection and expansion flags, three callbacks and the
 * change flags saved at construction. This lets the same card be redrawn later from one stored
 * Function2.
 */
package ui.ipcard;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class IpCardContentWrapper implements Function2 {

    public final IpDisplayInfo ipCard;
    public final boolean isSelected;
    public final boolean isExpanded;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Function0 onDelete;
    /**
     * Change flags from the original call, reused on every re-invocation.
     */
    public final int changedFlags;

    public IpCardContentWrapper(IpDisplayInfo ipDisplayInfo, boolean isSelected, boolean isExpanded, Function0 onClick, Function0 onLongClick, Function0 onDelete, int i) {
        this.ipCard = ipDisplayInfo;
        this.isSelected = isSelected;
        this.isExpanded = isExpanded;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onDelete = onDelete;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        // The saved flags gain their low bit and pass through updateChangedFlags before they are
        // handed on. The second invoke argument is ignored.
        IpManagementScreenKt.ipCard(this.ipCard, this.isSelected, this.isExpanded, this.onClick, this.onLongClick, this.onDelete, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
