/*
 * Writes a set of map options into a Parcel as a tagged object. beginObject opens it and returns a
 * position that finishObject takes to close it, and in between each field goes out under its own
 * id, from 2 to 18 in declaration order. Primitive fields are written as a header carrying id and
 * byte size, then the raw value; strings, arrays and nested parcelables go through ParcelWriter
 * helpers.
 */
package app.core;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public final class MapOptionsParcel extends parcel.ParcelableBase {

    /**
     * IpEntry(10) is the Creator that rebuilds instances from a Parcel.
     */
    public static final Parcelable.Creator<MapOptionsParcel> CREATOR = new IpEntry(10);
    public int version;
    public String title;
    public String description;
    public int flags;
    public Point[] points;
    public OverlayParcel overlay;
    public TilesParcel tiles;
    public MarkersParcel markers;
    public StylesParcel styles;
    /**
     * Written nested as field 11.
     */
    public TitledParcel layers;
    public BoundsParcel bounds;
    public TrafficParcel traffic;
    public IndoorParcel indoor;
    public CompassParcel compass;
    public byte[] payload;
    public boolean enabled;
    public double zoom;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int headerPos = ParcelWriter.beginObject(dest, 20293);
        int v = this.version;
        // Size 4 matches the four bytes of the int written next, as 8 does for the double under
        // field 18.
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(v);
        ParcelWriter.writeString(dest, 3, this.title);
        ParcelWriter.writeString(dest, 4, this.description);
        // The flags field is a separate value written as field 5; the flags parameter is the
        // Parcelable write flag handed on to the nested writes.
        int f = this.flags;
        ParcelWriter.writeHeader(dest, 5, 4);
        dest.writeInt(f);
        ParcelWriter.writeTypedArray(dest, 6, this.points, flags);
        ParcelWriter.writeParcelable(dest, 7, this.overlay, flags);
        ParcelWriter.writeParcelable(dest, 8, this.tiles, flags);
        ParcelWriter.writeParcelable(dest, 9, this.markers, flags);
        ParcelWriter.writeParcelable(dest, 10, this.styles, flags);
        ParcelWriter.writeParcelable(dest, 11, this.layers, flags);
        ParcelWriter.writeParcelable(dest, 12, this.bounds, flags);
        ParcelWriter.writeParcelable(dest, 13, this.traffic, flags);
        ParcelWriter.writeParcelable(dest, 14, this.indoor, flags);
        ParcelWriter.writeParcelable(dest, 15, this.compass, flags);
        ParcelWriter.writeByteArray(dest, 16, this.payload);
        // The boolean is stored as an int, 1 for true and 0 for false, under a 4-byte header.
        int enabled = this.enabled ? 1 : 0;
        ParcelWriter.writeHeader(dest, 17, 4);
        dest.writeInt(enabled);
        double zoom = this.zoom;
        ParcelWriter.writeHeader(dest, 18, 8);
        dest.writeDouble(zoom);
        ParcelWriter.finishObject(dest, headerPos);
    }
}
