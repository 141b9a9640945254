/*
 * Plays the USB printers for the example and the tests: attaches UsbDevices with one bulk OUT
 * endpoint through Robolectric's ShadowUsbManager, and, as the shadow of UsbDeviceConnection, keeps
 * every bulk transfer that the app makes, per device path.
 */
package com.welnobex.kioskflutter;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@Implements(UsbDeviceConnection.class)
public class UsbPrinters extends ShadowUsbDeviceConnection {
    /**
     * Keyed by device path, so entries come out in path order. Writes hold the UsbPrinters.class
     * lock, which received() also takes because it is static synchronized. Both static fields last
     * for the whole JVM, and nothing here resets them.
     */
    public static final Map<String, ByteArrayOutputStream> RECEIVED = new TreeMap<>();
    // The most bytes that one bulk transfer carries; a test may lower it.
    public static int maxTransfer = Integer.MAX_VALUE;

    /**
     * The real connection this shadow belongs to. Its mDevice field tells which printer a transfer
     * went to.
     */
    @RealObject
    private UsbDeviceConnection connection;

    // Attaches a printer at /dev/bus/usb/001/NNN and gives its path.
    public static String attach(int vendorId, int productId, String name, boolean permission) {
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The number follows the device count, so the first printer attached gets 001 and the
        // third gets 003.
        String path = String.format("/dev/bus/usb/001/%03d", usbManager.getDeviceList().size() + 1);
        // Interface class 7 is the USB printer class.
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        // Address 0x01 is an OUT endpoint; attributes 2 make it bulk.
        usbInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, 2, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder(path, vendorId, productId, 7, 1, 2, "maker", name, "1.0",
                new UsbConfiguration[]{configuration}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    // getSerial answers 0001 for every package name.
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        // With permission false the device is attached but the app is not granted access to it.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, permission);
        return path;
    }

    /**
     * Returns a copy of what the device at path received, or an empty array if it received
     * nothing.
     */
    public static synchronized byte[] received(String path) {
        ByteArrayOutputStream bytes = RECEIVED.get(path);
        return bytes == null ? new byte[0] : bytes.toByteArray();
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        // Calls the offset form with offset 0, so both forms record into the same buffer.
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    // Keeps at most maxTransfer bytes of a transfer and gives how many it kept.
    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        UsbDevice device = ReflectionHelpers.getField(this.connection, "mDevice");
        // With maxTransfer at 100, a 250-byte transfer records 100 bytes and returns 100, and the
        // caller must send the other 150.
        int count = Math.min(length, maxTransfer);
        synchronized (UsbPrinters.class) {
            RECEIVED.computeIfAbsent(device.getDeviceName(), k -> new ByteArrayOutputStream()).write(buffer, offset, count);
        }
        return count;
    }
}
