/*
 * Immutable latitude/longitude pair that can be passed through a Parcel. The float constructor
 * rejects values outside -90..90 and -180..180. The Parcel constructor reads the two floats back
 * without that check, in the order writeToParcel writes them, latitude first.
 */
package util;

import M.GeoPointCreator;
import M.I_2;
import P.Checks;

import android.os.Parcel;
import android.os.Parcelable;

public final class GeoPoint implements I_2 {

    public static final Parcelable.Creator<GeoPoint> CREATOR = new GeoPointCreator(3);
    public final float latitude;
    public final float longitude;

    public GeoPoint(float latitude, float longitude) {
        Checks.checkArgument(
                "Invalid latitude or longitude",
                latitude >= -90f && latitude <= 90f && longitude >= -180f && longitude <= 180f);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoPoint(Parcel in) {
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        GeoPoint otherPoint = (GeoPoint) other;
        // Uses == so both fields must match exactly.
        return this.latitude == otherPoint.latitude && this.longitude == otherPoint.longitude;
    }

    @Override
    public int hashCode() {
        // Standard 17/31 combination of the two Float hashes, latitude first.
        int result = 17;
        result = 31 * result + Float.valueOf(this.latitude).hashCode();
        result = 31 * result + Float.valueOf(this.longitude).hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "xyz: " + "latitude=" + latitude + ", longitude=" + longitude;
    }

}
