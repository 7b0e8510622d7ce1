/*
 * Writes a title and subtitle into a Parcel as string fields 2 and 3 of a tagged object, opened by
 * beginObject and closed by finishObject with the position it returned; MapOptionsParcel nests one
 * as its field 11.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class TitledParcel extends parcel.ParcelableBase {

    public static final Parcelable.Creator<TitledParcel> CREATOR = new IpEntry(5);
    public String title;
    public String subtitle;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int pos = ParcelWriter.beginObject(dest, 20293);
        ParcelWriter.writeString(dest, 2, this.title);
        ParcelWriter.writeString(dest, 3, this.subtitle);
        ParcelWriter.finishObject(dest, pos);
    }
}
