/*
 * Pairs a version code with a list of integers and writes them as fields 1 and 2 inside an object
 * header; reading back goes through a ConnectionCreator of type 28.
 */
package service.broker.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.core.ParcelWriter;

public final class ParcelableIntList extends safeparcel.AbstractSafeParcel {

    public final int versionCode;
    /**
     * Not final, so the list can be replaced after construction, and writeToParcel writes whatever
     * it holds at that moment.
     */
    public List values;

    public static final Parcelable.Creator<ParcelableIntList> CREATOR = new connection.ConnectionCreator(28);

    public ParcelableIntList(int i, List list) {
        this.versionCode = i;
        this.values = list;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // 20293 marks the object header
        int beginObjectHeader = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(versionCode);
        ParcelWriter.writeIntegerList(parcel, 2, values);
        ParcelWriter.finishHeader(parcel, beginObjectHeader);
    }
}
