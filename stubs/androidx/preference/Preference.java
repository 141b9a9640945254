/*
 * Stand-in for AndroidX Preference (not served here): a preference and the Context it lives in.
 */
package androidx.preference;

import android.content.Context;

public class Preference {
    public final Context context;

    public Preference(Context context) {
        this.context = context;
    }
}
