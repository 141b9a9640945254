/*
 * Stand-in for AndroidX EditTextPreference (not served here).
 */
package androidx.preference;

import android.content.Context;

public class EditTextPreference extends Preference {
    public EditTextPreference(Context context) {
        super(context);
    }
}
