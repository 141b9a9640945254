package app.printing;

import android.app.PendingIntent;
import android.content.Intent;

import com.welnobex.kioskflutter.MainActivity;

import kotlin.jvm.functions.Function0;

import receiver.UsbPermissionReceiver;

/**
 * Builds the PendingIntent used for the USB permission request. Each call makes a new one.
 */
public final class PermissionIntentFactory implements Function0 {
    public final MainActivity activity;

    public PermissionIntentFactory(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final PendingIntent invoke() {
        Intent intent = new Intent(UsbPermissionReceiver.ACTION);
        // Because the action and request code 0 never change, every call matches the same
        // PendingIntent.
        return PendingIntent.getBroadcast(this.activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
