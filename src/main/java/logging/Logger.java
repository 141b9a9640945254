/*
 * Static wrappers over android.util.Log: log and debug write at debug level, info and error at
 * their own levels, and the one-argument log uses the fixed tag.
 */
package logging;

import android.util.Log;

/**
 * The printer SDK's log calls, written to android.util.Log.
 */
public final class Logger {
    private static final String TAG = "Printer";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
