/*
 * Holds a version code, an account accessor binder, a callback status entry and two flags, and
 * carries them through a Parcel as numbered fields. writeToParcel writes fields 1 to 5 inside an
 * object header. CREATOR is a ParcelableCreator of type 1, which reads the same numbers back in
 * its case 1, so the writer and that case must change together. equals compares only the callback
 * and the accessor interfaces built from the two binders; the version code and both flags play no
 * part.
 */
package service.broker.parcel;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.ParcelWriter;

/**
 * Parcel carrying an account accessor binder.
 */

public final class AccountAccessorParcel extends safeparcel.AbstractSafeParcel {

    /**
     * Type 1 selects the branch of ParcelableCreator that rebuilds this class and allocates arrays
     * of it.
     */
    public static final Parcelable.Creator<AccountAccessorParcel> CREATOR = new ParcelableCreator(1);

    public final int versionCode;
    public final IBinder accountAccessor;
    public final connection.IpEntry callback;
    public final boolean hasPermission;
    public final boolean isSessionActive;

    /**
     * Values are stored as given; after a read in which their fields were absent, the accessor
     * binder and the callback are null.
     */
    public AccountAccessorParcel(int i, IBinder iBinder, connection.IpEntry status, boolean permission, boolean sessionActive) {
        this.versionCode = i;
        this.accountAccessor = iBinder;
        this.callback = status;
        this.hasPermission = permission;
        this.isSessionActive = sessionActive;
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null) {
            // The same instance is equal at once; any other object passes only if it is this type
            // with an equal callback and an equal accessor interface.
            if (this != other) {
                if (!(other instanceof AccountAccessorParcel)) {
                    return false;
                }
                AccountAccessorParcel otherParcelable = (AccountAccessorParcel) other;
                if (!this.callback.equals(otherParcelable.callback)) {
                    return false;
                }
                // Each binder becomes an interface the same way: queryLocalInterface returns an
                // in-process object, used directly when it is a DrawerToggleAction, and otherwise
                // the binder is wrapped in a new AccountAccessorProxy; a null binder gives a null
                // interface.
                DrawerToggleAction otherAccessor = null;
                IBinder iBinder = this.accountAccessor;
                DrawerToggleAction ownAccessor;
                if (iBinder == null) {
                    ownAccessor = null;
                } else {
                    int marker = AccountAccessorStub.marker;
                    IInterface local = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                    ownAccessor = local instanceof DrawerToggleAction ? (DrawerToggleAction) local
                            : new AccountAccessorProxy(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                }
                IBinder iBinder2 = otherParcelable.accountAccessor;
                if (iBinder2 != null) {
                    int marker = AccountAccessorStub.marker;
                    IInterface local = iBinder2.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                    otherAccessor = local instanceof DrawerToggleAction ? (DrawerToggleAction) local
                            : new AccountAccessorProxy(iBinder2, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                }
                // Equality.equal decides on the two interfaces, which are both null when neither
                // parcel carries a binder.
                if (!Equality.equal(ownAccessor, otherAccessor)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = ParcelWriter.beginHeader(parcel, 20293);
        // Field 1 is declared with a 4-byte size for the int that follows.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(versionCode);
        IBinder iBinder = this.accountAccessor;
        // The binder field is written only when present, inside its own header, so the reader can
        // skip it by size; its absence leaves the accessor null on read.
        if (iBinder != null) {
            int binderHeader = ParcelWriter.beginHeader(parcel, 2);
            parcel.writeStrongBinder(iBinder);
            ParcelWriter.finishHeader(parcel, binderHeader);
        }
        ParcelWriter.writeParcelable(parcel, 3, this.callback, flags);
        ParcelWriter.writeHeader(parcel, 4, 4);
        // Booleans go out as the ints 1 or 0 under fields 4 and 5, and the reader turns them back
        // into booleans.
        parcel.writeInt(this.hasPermission ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.isSessionActive ? 1 : 0);
        // Closes the object header opened at the start, so every field must be written before this
        // call.
        ParcelWriter.finishHeader(parcel, beginObjectHeader);
    }
}
