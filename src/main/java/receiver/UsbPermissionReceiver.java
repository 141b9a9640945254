/*
 * Handles the broadcast sent back after a USB permission request. It reads the device and the
 * granted flag from the extras and only logs the outcome; nothing is stored.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.welnobex.kioskflutter.MainActivity;

import logging.Logger;

/**
 * Receives the answer to a USB permission request and logs it; the next print call finds the
 * permission through UsbManager.
 */
public final class UsbPermissionReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.welnobex.kioskflutter.USB_PERMISSION";
    public final MainActivity activity;
    public final int kind;

    public UsbPermissionReceiver(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked first, so the extras of an unrelated intent are never read.
        if (!ACTION.equals(intent.getAction())) {
            return;
        }
        // A missing device extra leaves device null, which is logged as unknown device; a missing
        // granted extra counts as denied.
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
        String name = device != null ? device.getDeviceName() : "unknown device";
        Logger.info("UsbPermission", (granted ? "USB permission granted for " : "USB permission denied for ") + name);
    }
}
