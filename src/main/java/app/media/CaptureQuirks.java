/*
 * Derives two capture workaround flags from a quirk set, and the int mode chooses which quirks are
 * consulted. Mode 1 scans the given set for preview-intent quirks and checks it for the
 * video-snapshot failure quirk. Every other mode checks the given set for the auto-flash failure
 * quirk and the global device quirks for the auto-flash crash quirk.
 */
package app.media;

import quirk.Quirks;

import androidx.camera.camera2.internal.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.internal.compat.quirk.CrashWhenTakingPhotoWithAutoFlashAEModeQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailWithAutoFlashQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;

import cameraimpl.Quirk;

import java.util.ArrayList;
import java.util.Iterator;

public final class CaptureQuirks {
    public final boolean videoSnapshotFailQuirk;
    public final boolean captureIntentPreviewQuirk;

    public CaptureQuirks(Quirks quirks, int mode) {
        switch (mode) {
            case 1:
                // A null quirk set throws NullPointerException here, before either field is set.
                quirks.getClass();
                ArrayList arrayList = new ArrayList();
                Iterator it = quirks.quirks.iterator();
                while (it.hasNext()) {
                    Quirk quirk = (Quirk) it.next();
                    // isAssignableFrom also keeps subclasses of the preview-intent quirk, not only
                    // exact matches.
                    if (CaptureIntentPreviewQuirk.class.isAssignableFrom(quirk.getClass())) {
                        arrayList.add(quirk);
                    }
                }
                Iterator it2 = arrayList.iterator();
                // Stays false when no such quirk exists; the first quirk whose workaround check
                // returns true sets it and ends the scan.
                boolean workaround = false;
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    } else if (((CaptureIntentPreviewQuirk) it2.next()).workaroundByCaptureIntentPreview()) {
                        workaround = true;
                        break;
                    }
                }
                this.captureIntentPreviewQuirk = workaround;
                this.videoSnapshotFailQuirk = quirks.contains(ImageCaptureFailedForVideoSnapshotQuirk.class);
                return;
            default:
                this.captureIntentPreviewQuirk = quirks.contains(ImageCaptureFailWithAutoFlashQuirk.class);
                this.videoSnapshotFailQuirk = device.DeviceQuirks.quirks.get(CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.class) != null;
                return;
        }
    }
}
