/*
 * createFromParcel passes the whole Parcel to GeoPoint's constructor, which does the reading.
 * newArray gives an array of the requested length that holds only nulls.
 */
package M;

import android.os.Parcel;
import android.os.Parcelable;

import util.GeoPoint;

/**
 * Makes GeoPoints from a Parcel. kind is the creator number that R8 merged these classes under.
 */
public final class GeoPointCreator implements Parcelable.Creator<GeoPoint> {
    public final int kind;

    public GeoPointCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public GeoPoint createFromParcel(Parcel in) {
        return new GeoPoint(in);
    }

    @Override
    public GeoPoint[] newArray(int size) {
        return new GeoPoint[size];
    }
}
