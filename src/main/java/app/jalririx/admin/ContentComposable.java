/*
 * Replays one of two composables with stored arguments when Compose calls it with a composer and
 * changed flags. Kind 0, set by the String constructor, calls AdminApprovalPopup; any other kind,
 * set to 1 by the VideoEntity constructor, calls VideoSelectCard. Shared fields hold either shape:
 * value is a String or a VideoEntity and onAction a Function2 or a Function1, cast on each call.
 */
package app.jalririx.admin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.jalririx.data.VideoEntity;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.ui.videopreview.VideoSelectionScreenKt;

public final class ContentComposable implements Function2 {
    public final Function0 content;
    public final boolean flag;
    public final int kind;
    public final Modifier modifier;
    /**
     * Typed as Object so one field serves both kinds.
     */
    public final Object value;
    public final Function onAction;
    public final int changedFlags;

    public ContentComposable(boolean flag, String value, Function2 onAction, Function0 content, Modifier modifier, int changed) {
        this.kind = 0;
        this.flag = flag;
        this.value = value;
        this.onAction = onAction;
        this.content = content;
        this.modifier = modifier;
        this.changedFlags = changed;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // Throws a NullPointerException if the changed argument is null.
                changedArg.getClass();
                // Flag comes first here but second for VideoSelectCard; for example, changed 4
                // replays with updateChangedFlags(5).
                AdminApprovalPopupKt.AdminApprovalPopup(this.flag, (String) this.value, (Function2) this.onAction, this.content, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) composerArg;
                changedArg.getClass();
                VideoSelectionScreenKt.VideoSelectCard((VideoEntity) this.value, this.flag, (Function1) this.onAction, this.content, this.modifier, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Sets kind 1 and stores onPreserveScrollChange in content.
     */
    public ContentComposable(VideoEntity item, boolean isSelected, Function1 onVideoSelected, Function0 onPreserveScrollChange, Modifier modifier, int changed) {
        this.kind = 1;
        this.value = item;
        this.flag = isSelected;
        this.onAction = onVideoSelected;
        this.content = onPreserveScrollChange;
        this.modifier = modifier;
        this.changedFlags = changed;
    }
}
