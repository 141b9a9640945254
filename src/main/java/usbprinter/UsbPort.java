/*
 * Manages one USB printer connection. openPort accepts only devices whose vendor and product ids
 * match one of two fixed pairs, checks permission, picks the bulk OUT endpoint of interface 0,
 * opens the device and claims that interface. writeBytes then sends data there until close
 * releases it. Callers set the public fields first: openPort reads usbDevice and usbManager, and
 * handler must be set because setState posts every state change to it.
 */
package usbprinter;

import common.HexLog;
import logging.Logger;
import printer.PrinterPort;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

public final class UsbPort implements PrinterPort{
    public Context context;
    public Handler handler;
    public UsbDevice usbDevice;
    public UsbManager usbManager;
    public UsbEndpoint usbEndpoint;
    public UsbInterface usbInterface;
    /**
     * Non-null only after a successful claim and until the next close, since every failed open
     * passes through close.
     */
    public UsbDeviceConnection usbConnection;

    // 101: opened, 102: open failed, 103: closed
    public int state;

    @Override
    public final boolean openPort() {
        Logger.info("USBPrinter", "abc at USBPort.java open()  ----begin.");
        UsbDevice usbDevice = this.usbDevice;
        Logger.info("USBPrinter", "abc at USBPort.java open() connect to: " + usbDevice.getDeviceName());
        // Any state but closed first goes through close to drop an earlier connection, including
        // the initial 0 and a failed 102.
        if (this.state != 103) {
            close();
        }
        boolean opened = false;
        // Only the vendor/product pairs accepted by isUsbPrinter are opened; any other device
        // ends in state 102 and a false result.
        if (isUsbPrinter(usbDevice)) {
            Logger.info("USBPrinter", "abc at USBPort.java connect()  ----begin.");
            boolean noPermission = false;
            boolean claimed = false;
            if (usbManager.hasPermission(usbDevice)) {
                Logger.info("USBPrinter", "abc at USBPort.java connect() usb device has permission.");
                try {
                    usbInterface = usbDevice.getInterface(0);
                    for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                        UsbEndpoint endpoint = usbInterface.getEndpoint(i);
                        // A bulk endpoint from host to device. If several match, the last one wins;
                        // if none match, usbEndpoint keeps its previous value.
                        if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                                usbEndpoint = endpoint;
                            }
                        }
                    }

                    this.usbConnection = this.usbManager.openDevice(usbDevice);
                    // Passing true forces the claim, so Android may detach a kernel driver bound
                    // to the interface. A null connection or a refused claim leaves claimed false.
                    if ((this.usbConnection != null) && (this.usbConnection.claimInterface(this.usbInterface, true))) {
                        Logger.info("USBPrinter", "abc at USBPort.java connect() open success.");
                        claimed = true;
                    }
                } catch (Exception e) {
                    // An exception from interface lookup, opening or claiming also leaves claimed
                    // false, so the open ends in 102.
                    e.printStackTrace();
                }
            } else {
                Logger.info("USBPrinter", "abc at USBPort.java connect() usb device doesn't has permission.");
                noPermission = true;
            }
            if (noPermission || !claimed) {
                // setState(102) runs before close so that close keeps 102 rather than reporting
                // 103. Close also releases any connection opened before the claim failed.
                setState(102);
                close();
            } else {
                setState(101);
            }
            Logger.info("USBPrinter", "abc at USBPort.java connect()  ----end.");
            // Opened only with permission and a connection whose interface was claimed.
            opened = !noPermission && claimed;
        } else {
            setState(102);
        }

        Logger.info("USBPrinter", "abc at USBPort.java open()  ----end.");
        return opened;
    }

    @Override
    public final void close() {
        Logger.info("USBPrinter", "abc at USBPort.java close()  ----begin.");
        try {
            if (this.usbConnection != null) {
                // The interface is released before the connection closes. Nulling the field makes
                // writeBytes return -1 and lets later close calls skip this block.
                this.usbConnection.releaseInterface(this.usbInterface);
                this.usbConnection.close();
                this.usbConnection = null;
            }
            if (this.state != 102) {
                setState(103);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("USBPrinter", "abc at USBPort.java close()  ----end.");
    }

    /**
     * Synchronized so that state changes are reported one at a time. A repeated value is ignored;
     * a new one is sent as a Message whose what is the code, for example 101 after a successful
     * open.
     */
    public final synchronized void setState(int state)
    {
        Logger.info("USBPrinter", "abc at USBPort.java setState()  ----begin.");
        Logger.info("USBPrinter", "abc at USBPort.java setState() " + this.state + " -> " + state);
        if (this.state != state) {
            this.state = state;
            this.handler.obtainMessage(state).sendToTarget();
        }
        Logger.info("USBPrinter", "abc at USBPort.java setState()  ----end.");
    }

    @Override
    public final int writeBytes(byte[] data) {
        Logger.info("USBPrinter", "abc at USBPort.java write()  ----begin.");
        try {
            if (this.usbConnection == null) {
                Logger.error("USBPrinter", "abc at USBPort.java write()  write failed connection==null");
                return -1;
            } else {
                // The whole array goes in one bulk transfer with timeout 0, and its result is
                // returned as is: a byte count, or a negative value on failure. A null array
                // throws here and yields -1.
                int i = this.usbConnection.bulkTransfer(this.usbEndpoint, data, data.length, 0);
                // The hex dump is recorded after each transfer that does not throw, whatever its
                // result.
                HexLog.record(this.context, bytetoString(data));
                Logger.info("USBPrinter", "abc at USBPort.java write()  ----end.");
                return i;
            }
        } catch (Exception e) {
            Logger.error("USBPrinter", "abc at USBPort.java write()  Exception write failed");
            e.printStackTrace();
            return -1;
        }
    }
    /**
     * Formats each byte as two-digit lowercase hex followed by a space, so {0x0A, (byte) 0xFF}
     * gives "0a ff ". The 0xFF mask keeps a negative byte from printing as ffffffff, and null or
     * empty input gives null.
     */
    private String bytetoString(byte[] data)
    {
        StringBuilder builder = new StringBuilder("");
        if ((data == null) || (data.length <= 0)) {
            return null;
        }
        for (int i = 0; i < data.length; i++)
        {
            String str = Integer.toHexString(data[i] & 0xFF);
            if (str.length() < 2) {
                builder.append(0);
            }
            builder.append(str).append(" ");
        }
        return builder.toString();
    }

    public static boolean isUsbPrinter(UsbDevice device)
    {
        int vid = device.getVendorId();
        int pid = device.getProductId();
        if (((1155 == vid) && (22304 == pid)) || ((1659 == vid) && (8965 == pid))) {
            Logger.info("USBPrinter", "abc at USBPort.java isUsbPrinter() is Printer. device name: " + device.getDeviceName() + ",vid:" + vid + "-------pid:" + pid);
            return true;
        }
        return false;
    }
}
