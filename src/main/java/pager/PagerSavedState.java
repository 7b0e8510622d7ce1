/*
 * Saved view state for a pager that writes its current item, pending item and adapter state after
 * the base state; CREATOR rebuilds instances from a Parcel.
 */
package pager;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import parcel.ParcelableCreator;

public final class PagerSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<PagerSavedState> CREATOR = new ParcelableCreator(17);
    public int currentItem;
    public Parcelable adapterState;
    public int pendingItem;

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The three values are written in a fixed order, so any reader has to take them back in
        // that same order.
        parcel.writeInt(this.currentItem);
        parcel.writeInt(this.pendingItem);
        parcel.writeParcelable(this.adapterState, flags);
    }

    public PagerSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
    }

    public PagerSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
