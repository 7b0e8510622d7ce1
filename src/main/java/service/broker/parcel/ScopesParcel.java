/*
 * Carries a version code, a client version, a flag int and an array of scopes, written as fields 1
 * to 4. ParcelableCreator type 2 reads the same numbers and passes them to the constructor in the
 * same order.
 */
package service.broker.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import app.core.ParcelWriter;

public final class ScopesParcel extends safeparcel.AbstractSafeParcel {

    public static final Parcelable.Creator<ScopesParcel> CREATOR = new ParcelableCreator(2);

    public final int versionCode;
    public final int clientVersion;
    public final int flags;
    public final Scope[] scopes;

    public ScopesParcel(int i, int i2, int i3, Scope[] scopeArr) {
        this.versionCode = i;
        this.clientVersion = i2;
        this.flags = i3;
        this.scopes = scopeArr;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(versionCode);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(clientVersion);
        ParcelWriter.writeHeader(parcel, 3, 4);
        // The parameter named flags hides the field, so this.flags is needed to write the stored
        // value and not the parcel flags.
        parcel.writeInt(this.flags);
        // Here the parcel flags are meant, passed on to each Scope written into the array.
        ParcelWriter.writeTypedArray(parcel, 4, this.scopes, flags);
        ParcelWriter.finishHeader(parcel, beginObjectHeader);
    }
}
