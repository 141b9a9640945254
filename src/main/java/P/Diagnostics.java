/*
 * Sends a warning to android.util.Log under the given tag.
 */
package P;

import android.util.Log;

public final class Diagnostics {
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
