/*
 * An exact, case-sensitive match on Build.MODEL; a null MODEL gives false.
 */
package Q1;

import android.os.Build;

public final class DeviceModel {
    /**
     * The Z91 printer needs its voltage switched off while a bitmap is sent.
     */
    public static boolean needsVoltageToggle() {
        return "Z91".equals(Build.MODEL);
    }
}
