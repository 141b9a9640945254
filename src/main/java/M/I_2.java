package M;

import android.os.Parcelable;

/**
 * A value that travels in a Parcel.
 */
public interface I_2 extends Parcelable {
}
