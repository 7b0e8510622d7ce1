/*
 * Holds three offload flags. It checks them when building an OffloadSupport and closes a list of
 * deferrable surfaces when any flag is set.
 */
package app.media;

import audio.OffloadSupport;

import cameraimpl.DeferrableSurface;

import java.util.ArrayList;
import java.util.Iterator;

import app.core.StatsSnapshot;

public final class OffloadConfig {
    public boolean primaryOffloadSupported = false;
    public boolean secondaryOffloadEnabled = false;
    public boolean secondaryOffloadPending = false;

    public final void forceCloseSurfaces(ArrayList arrayList) {
        // Nothing is closed unless at least one of the three flags is true; a null list is also
        // ignored.
        if (!this.primaryOffloadSupported && !this.secondaryOffloadEnabled) {
            if (!this.secondaryOffloadPending) return;
        }
        if (arrayList == null) return;

        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            DeferrableSurface surface = (DeferrableSurface) iterator.next();
            surface.close();
        }
        // Logged once, after every surface in the list has been closed.
        StatsSnapshot.log("ForceCloseDeferrableSurface");
    }

    public OffloadSupport build() {
        // Rule: either secondary flag may be true only when the primary flag is true.
        if (!this.primaryOffloadSupported) {
            if (this.secondaryOffloadEnabled || this.secondaryOffloadPending) {
                throw new IllegalStateException(
                        "Secondary offload attribute fields are true but primary isFormatSupported is false");
            }
        }
        return new OffloadSupport(this);
    }
}
