/*
 * Restart callback that re-invokes one of three preview composables (file modal, PDF viewer or
 * image preview), chosen by variant, with a stored entity, callback and changed mask whenever
 * Compose calls it with a Composer.
 */
package app.preview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.jalririx.data.VideoEntity;

import app.core.FilePreviewModalKt;

import app.renraren.RenraRenSelectionScreenKt;

import t6.PdfViewerScreenKt;

import ld.q_2;

import yd.a_2;
import yd.n_2;

public final class PreviewContent implements n_2 {
    public final int variant;
    public final VideoEntity entity;
    public final a_2 callback;
    /**
     * Changed mask of the original call, reused on every restart.
     */
    public final int changed;

    public PreviewContent(VideoEntity videoEntity, a_2 callback, int i, int i10) {
        this.variant = i10;
        this.entity = videoEntity;
        this.callback = callback;
        this.changed = i;
    }

    @Override // yd.n_2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.variant) {
            case 0:
                // Each branch ORs 1 into the stored mask and normalises the result with
                // updateChangedFlags before passing it on.
                FilePreviewModalKt.FilePreviewModal(this.entity, this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            case 1:
                PdfViewerScreenKt.PdfViewerScreen(this.entity, this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            default:
                // Any variant other than 0 or 1 falls through to the image preview.
                RenraRenSelectionScreenKt.ImagePreviewScreen(this.entity, this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
        }
        return q_2.a;
    }
}
