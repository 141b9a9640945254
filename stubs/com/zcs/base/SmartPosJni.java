/*
 * Stand-in for the ZCS smart-POS SDK's native library (a device, not served here). Nothing prints:
 * it reports the info bytes it holds and keeps what it is sent, so a caller can read it back.
 */
package com.zcs.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SmartPosJni {
    public static SmartPosJni a;

    // What sdkPrnGetInfo reports: the paper type in the low bits of byte 0 (0 is narrow paper).
    public final byte[] info = new byte[4];
    // Status of sdkPrnGetInfo until sdkSysInit runs; a device that is not ready answers non-zero.
    public int infoStatus;
    public int initCount;
    public final List<byte[]> printed = new ArrayList<>();
    public boolean voltsOn = true;
    public byte scannerPower = 1;

    public int sdkPrnGetInfo(byte[] out) {
        if (this.infoStatus == 0) {
            System.arraycopy(this.info, 0, out, 0, this.info.length);
        }
        return this.infoStatus;
    }

    public int sdkSysInit() {
        this.initCount++;
        this.infoStatus = 0;
        return 0;
    }

    public int sdkPrnBitmap(byte[] data, int length) {
        this.printed.add(Arrays.copyOf(data, length));
        return 0;
    }

    public int sdkZ91mVoltsOff() {
        this.voltsOn = false;
        return 0;
    }

    public int sdkZ91mVoltsOn() {
        this.voltsOn = true;
        return 0;
    }

    public int sdkSysQRScanerPowerCtrl(byte power) {
        this.scannerPower = power;
        return 0;
    }
}
