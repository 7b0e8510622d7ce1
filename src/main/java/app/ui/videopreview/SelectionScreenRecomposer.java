/*
 * Re-runs VideoSelectionScreen with the context, active flag, both lambdas and flags captured at
 * construction, which is the form a restart lambda takes when Compose recomposes that screen by
 * itself. Each call forces the first changed-flag bit and normalizes the flags with
 * updateChangedFlags. The kind field picks one of four branches, and all four make the identical
 * call.
 */
package app.ui.videopreview;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import ld.q_2;
import yd.a_2;
import yd.n_2;

public final class SelectionScreenRecomposer implements n_2 {
    public final int kind;
    public final Context context;
    public final boolean isActive;
    public final a_2 content;
    public final a_2 footer;
    /**
     * These are the changed flags captured from the original VideoSelectionScreen call; every
     * restart reuses them rather than recomputing them.
     */
    public final int flags;

    public SelectionScreenRecomposer(Context context, boolean isActive, a_2 content, a_2 footer, int flags, int kind) {
        this.kind = kind;
        this.context = context;
        this.isActive = isActive;
        this.content = content;
        this.footer = footer;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Setting bit 1 marks the call as forced, so VideoSelectionScreen does not skip on
                // restart; updateChangedFlags then adjusts the remaining bits for re-entry.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                VideoSelectionScreenKt.VideoSelectionScreen(this.context, this.isActive, this.content, this.footer, composer, updateChangedFlags);
                break;
            }
            case 1: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                VideoSelectionScreenKt.VideoSelectionScreen(this.context, this.isActive, this.content, this.footer, composer, updateChangedFlags);
                break;
            }
            case 2: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                VideoSelectionScreenKt.VideoSelectionScreen(this.context, this.isActive, this.content, this.footer, composer, updateChangedFlags);
                break;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                VideoSelectionScreenKt.VideoSelectionScreen(this.context, this.isActive, this.content, this.footer, composer, updateChangedFlags);
                break;
            }
        }
        return q_2.a;
    }
}
