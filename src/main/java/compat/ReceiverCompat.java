/*
 * Registers the receiver with RECEIVER_NOT_EXPORTED on every call, whatever the API level, so
 * broadcasts from other apps do not reach it.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * API 33 and later want an exported flag: the app's own broadcasts need no export.
 */
public final class ReceiverCompat {
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
