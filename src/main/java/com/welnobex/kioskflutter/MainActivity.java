/*
 * Connects a kiosk app to receipt printers over USB or a TCP socket and returns every outcome as a
 * small result map. onCreate installs two method-call handlers and the USB permission receiver,
 * and onDestroy removes the receiver. One route converts an image or a test page into ESC/POS
 * bytes and writes them straight to a socket or a USB bulk endpoint, choosing by the "type"
 * argument. The other route, connectAndRun, opens a PrinterInstance session, waits for its
 * connection state through a main-looper Handler, runs a supplied block and then closes the
 * printer. Failures come back as maps with success false, a message and a reason code, not as
 * exceptions.
 */
package com.welnobex.kioskflutter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import printer.PrinterInstance;

import app.printing.MessageLatchCallback;
import app.printing.PermissionIntentFactory;
import app.printing.PrintImageFunction;
import app.printing.PrinterMethodHandler;
import app.printing.PrinterSession;

import base.BaseActivity;

import compat.ReceiverCompat;

import logging.Logger;

import receiver.UsbPermissionReceiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class MainActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Set by onCreate and cleared by onDestroy, so the receiver is registered at most once and
     * unregistered only while registered.
     */
    public boolean receiverRegistered;
    /**
     * Created on first use through PermissionIntentFactory and then reused for every USB
     * permission request this activity makes.
     */
    public final Lazy permissionIntent;
    public final UsbPermissionReceiver usbPermissionReceiver;

    public MainActivity() {
        // The PendingIntent is deferred until a device actually lacks permission, so building the
        // activity creates no intent.
        this.permissionIntent = LazyKt.lazy(new PermissionIntentFactory(this));
        this.usbPermissionReceiver = new UsbPermissionReceiver(this, 2);
    }

    /**
     * Builds the map with "success" as its first key, then adds "message" and "code" only when
     * they are non-null and non-empty. For example, buildResult(msg, null, true) yields
     * {success=true, message=msg}, and the map keeps that insertion order.
     */
    public static LinkedHashMap<String, Object> buildResult(String message, String reasonCode, boolean success) {
        Pair[] pairs = new Pair[1];
        pairs[0] = new Pair("success", Boolean.valueOf(success));
        LinkedHashMap<String, Object> result = new LinkedHashMap<>(MapsKt.mapCapacity(1));
        MapsKt.putAll(result, pairs);
        if (message != null && message.length() != 0) {
            result.put("message", message);
        }
        if (reasonCode != null && reasonCode.length() != 0) {
            result.put("code", reasonCode);
        }
        return result;
    }

    /**
     * Converts a bitmap into a GS v 0 raster block at most 576 dots wide. The requested width is
     * raised to at least 8, capped at 576 and rounded down to a multiple of 8. A narrower bitmap
     * keeps its own width rounded up to a multiple of 8, and the height is scaled to keep the
     * aspect ratio. Example: maxWidth 384 with a 300x150 bitmap gives width 304, 152 rows and 38
     * bytes per row. The caller keeps ownership of the input bitmap; only a scaled copy is
     * recycled here.
     */
    public static byte[] toRasterBytes(Bitmap bitmap, int maxWidth, boolean appendFeed) throws IOException {
        Bitmap scaled = bitmap;
        if (maxWidth < 8) {
            maxWidth = 8;
        }
        // Every branch leaves width a positive multiple of 8, so each row packs into exactly
        // width/8 bytes.
        int width = (maxWidth > 576 ? 576 : maxWidth) / 8 * 8;
        if (bitmap.getWidth() < width) {
            // Rounds the source width up to the next multiple of 8, e.g. 300 becomes 304, so a
            // small image is not stretched to the full paper width.
            int alignedWidth = (bitmap.getWidth() + 7) / 8 * 8;
            if (alignedWidth <= width) {
                width = alignedWidth;
            }
        }
        if (width <= 0) {
            width = 8;
        }
        // A zero-width bitmap makes this division yield infinity or NaN; the NaN case is rejected
        // explicitly, and a result below one row is clamped to one.
        float height = (float) width / bitmap.getWidth() * bitmap.getHeight();
        if (Float.isNaN(height)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        int rows = Math.round(height);
        if (rows < 1) {
            rows = 1;
        }
        // Scaling happens only when the size differs, which is why the recycle step at the end
        // compares scaled with the original.
        if (bitmap.getWidth() != width || bitmap.getHeight() != rows) {
            scaled = Bitmap.createScaledBitmap(bitmap, width, rows, true);
        }
        // Height goes out as low byte then high byte, e.g. 152 rows is sent as 152, 0 and 300 rows
        // as 44, 1.
        int widthBytes = (width + 7) / 8;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(new byte[]{});
        // GS v 0: raster image header with width in bytes and height in dots (little-endian)
        byteArrayOutputStream.write(new byte[]{29, 118, 48, 0, (byte) (widthBytes % 256), (byte) (widthBytes / 256),
                (byte) (rows % 256), (byte) (rows / 256)});
        int[] pixels = new int[width * rows];
        // The stride equals width, so pixels[x + rowOffset] addresses column x of the current row.
        scaled.getPixels(pixels, 0, width, 0, 0, width, rows);
        int rowOffset = 0;
        for (int y = 0; y < rows; y++) {
            for (int byteIndex = 0; byteIndex < widthBytes; byteIndex++) {
                int packed = 0;
                for (int bit = 0; bit < 8; bit++) {
                    // Shifting before setting the bit puts the leftmost pixel in the most
                    // significant bit of each byte.
                    packed <<= 1;
                    int x = byteIndex * 8 + bit;
                    if (x < width) {
                        int pixel = pixels[x + rowOffset];
                        double luminance;
                        // Mostly transparent pixels are treated as white
                        if (Color.alpha(pixel) < 128) {
                            luminance = 255.0;
                        } else {
                            int red = Color.red(pixel);
                            // Uses the 0.299/0.587/0.114 luma weights; an opaque pixel (200, 100,
                            // 50) scores 124.2, below the 160 threshold, so it prints as a dot.
                            luminance = Color.green(pixel) * 0.587 + red * 0.299 + Color.blue(pixel) * 0.114;
                        }
                        // Dark pixels become printed dots
                        if (luminance < 160.0) {
                            packed |= 1;
                        }
                    }
                }
                byteArrayOutputStream.write(packed & 0xff);
            }
            rowOffset += width;
        }
        byteArrayOutputStream.write(new byte[]{});
        if (appendFeed) {
            byteArrayOutputStream.write(new byte[]{});
        }
        // The original bitmap is never recycled here; printImage recycles it in its own finally
        // block.
        if (!scaled.equals(bitmap) && !scaled.isRecycled()) {
            scaled.recycle();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Writes the title and brand lines as UTF-8 into a single byte array and builds it fresh on
     * every call. The IOException that ByteArrayOutputStream.write(byte[]) declares is rethrown
     * unchecked, so callers need no try block.
     */
    public static byte[] buildTestPage() {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write(new byte[]{});
            byte[] title = "KIOSK Peripheral Printer Test\n".getBytes(Charset.forName("UTF-8"));
            byteArrayOutputStream.write(title);
            Locale locale = Locale.getDefault();
            String brand = "".toUpperCase(locale);
            byte[] brandLine = brand.concat(" Printer\n").getBytes(Charset.forName("UTF-8"));
            byteArrayOutputStream.write(brandLine);
            byteArrayOutputStream.write(new byte[]{});
            byteArrayOutputStream.write(new byte[]{});
            return byteArrayOutputStream.toByteArray();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Accepts either a non-empty byte array, returned as it is, or a List whose elements are all
     * Numbers. Each number is narrowed with a byte cast, so 255 becomes -1 and 256 becomes 0. A
     * non-number element, an empty array or any other type gives null, but an empty List gives a
     * zero-length array.
     */
    public static byte[] toBytes(Object obj) {
        byte[] bytes = null;
        if (obj instanceof byte[]) {
            byte[] array = (byte[]) obj;
            if (array.length != 0) {
                bytes = array;
            }
        } else if (obj instanceof List) {
            bytes = new byte[((List) obj).size()];
            int i = 0;
            for (Object element : (Iterable) obj) {
                Number number = element instanceof Number ? (Number) element : null;
                if (number == null) {
                    return null;
                }
                bytes[i] = (byte) number.intValue();
                i++;
            }
        }
        return bytes;
    }

    /**
     * Tries control command (1, 3) first and, if it throws, feeds three newline bytes instead. It
     * then sends the cut bytes with a second fallback send. Every exception is swallowed, so a
     * failed cut never aborts the print that precedes it.
     */
    public static void cutPaper(PrinterInstance printerInstance) {
        try {
            PrinterInstance.sendControlCommand(1, 3);
        } catch (Exception e) {
            try {
                byte[] lineFeeds = new byte[3];
                for (int i = 0; i < 3; i++) {
                    lineFeeds[i] = 10;
                }
                PrinterInstance.sendBytes(lineFeeds);
            } catch (Exception unused) {
            }
        }
        try {
            byte[] cutCommand = {};
            Logger.log("PrinterInstance", "dev at PrinterInstance.java cutPaper() 发送切刀数据");
            PrinterInstance.sendBytes(cutCommand);
        } catch (Exception e) {
            try {
                PrinterInstance.sendBytes(new byte[]{});
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Accepts only fixed vendor and product ID pairs, with six product IDs allowed for one vendor.
     * sendOverUsb applies this check, but connectAndRun does not.
     */
    public static boolean isSupportedDevice(UsbDevice usbDevice) {
        int vendorId = usbDevice.getVendorId();
        int productId = usbDevice.getProductId();
        return (vendorId == 34918 && productId == 256) || (vendorId == 1137 && productId == 85) || ((vendorId == 6790 && productId == 30084) || (vendorId == 26728 && (productId == 256 || productId == 512 || productId == 768 || productId == 1024 || productId == 1280 || productId == 1536)));
    }

    /**
     * Sends the mode resets before any text so the title starts from a known state. Control
     * command (13, 1) is set before the title and (13, 0) before the body lines. The page ends
     * through cutPaper, which tolerates send failures.
     */
    public static void printTestPage(PrinterInstance printerInstance) {
        PrinterInstance.sendBytes(new byte[]{});
        byte style = 0;
        // Reset print mode and character size
        PrinterInstance.sendBytes(new byte[]{27, 33, style});
        PrinterInstance.sendBytes(new byte[]{29, 33, style});
        PrinterInstance.sendControlCommand(13, 1);
        PrinterInstance.printString("KIOSK AXIOM Printer Test\n");
        PrinterInstance.sendControlCommand(1, 1);
        PrinterInstance.sendControlCommand(13, 0);
        PrinterInstance.printString("Brand: AXIOM\n");
        PrinterInstance.printString("Status: Connected\n");
        PrinterInstance.sendControlCommand(1, 1);
        PrinterInstance.printString("نمونه تست چاپ مخصوص چاپگر AXIOM\n");
        PrinterInstance.printString("");
        PrinterInstance.printString("۱. متن نمونه\n");
        PrinterInstance.printString("۲. متن نمونه\n");
        cutPaper(printerInstance);
    }

    /**
     * Prefers the device's trimmed product name when it is non-blank. Otherwise the fallback comes
     * from String.format under Locale.US, which keeps any numbers in ASCII digits whatever the
     * default locale.
     */
    public static String getDeviceName(UsbDevice usbDevice, String brand) {
        String productName = usbDevice.getProductName();
        return productName != null && !StringsKt.isBlank(productName) ? StringsKt.trim(productName).toString()
                : String.format(Locale.US, "", brand, usbDevice.getVendorId(), usbDevice.getProductId());
    }

    /**
     * Uses the requested width clamped to at least 1, or the printer's paperWidth, falling back to
     * 576 when that is not positive. Only a bitmap wider than the target is scaled down with its
     * aspect ratio kept, e.g. 1152x400 to 576 gives 576x200. A null result means no scaling was
     * needed, and callers must keep using the original bitmap.
     */
    public static Bitmap scaleBitmap(PrinterInstance printerInstance, Bitmap bitmap, Integer requestedWidth) {
        int width;
        if (requestedWidth != null) {
            width = requestedWidth;
            if (width < 1) {
                width = 1;
            }
        } else {
            width = printerInstance.paperWidth;
            if (width <= 0) {
                width = 576;
            }
        }
        if (width > 0 && bitmap.getWidth() > width) {
            float height = (float) width / bitmap.getWidth() * bitmap.getHeight();
            if (Float.isNaN(height)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }
            int rows = Math.round(height);
            return Bitmap.createScaledBitmap(bitmap, width, rows < 1 ? 1 : rows, true);
        }
        return null;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both channels share PrinterMethodHandler, and the second argument (0 or 1) selects which
        // set of calls each instance serves.
        setMethodCallHandler("com.welnobex.kioskflutter/printer", new PrinterMethodHandler(this, 0));
        setMethodCallHandler("com.welnobex.kioskflutter/pec", new PrinterMethodHandler(this, 1));
        if (!this.receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter(UsbPermissionReceiver.ACTION);
            // From API 33 registration goes through ReceiverCompat; older versions use the plain
            // registerReceiver overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ReceiverCompat.registerReceiver(this, this.usbPermissionReceiver, intentFilter);
            } else {
                registerReceiver(this.usbPermissionReceiver, intentFilter);
            }
            this.receiverRegistered = true;
        }
    }

    @Override
    public final void onDestroy() {
        if (this.receiverRegistered) {
            try {
                // The IllegalArgumentException that unregisterReceiver throws for a receiver that
                // is not registered is ignored, so teardown always reaches super.onDestroy.
                unregisterReceiver(this.usbPermissionReceiver);
            } catch (IllegalArgumentException unused) {
            }
            this.receiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Reads "bytes" and falls back to "image" only when "bytes" is absent, so invalid input is
     * rejected before any printer connection is opened. maxWidth may arrive as a Number or a
     * numeric String; anything else is passed as null. The actual printing runs inside a
     * connectAndRun session through PrintImageFunction.
     */
    public final Map<String, Object> printBytes(Map<?, ?> arguments) {
        Object bytesArg = arguments.get("bytes");
        byte[] bytes = toBytes(bytesArg == null ? arguments.get("image") : bytesArg);
        if (bytes == null) {
            return buildResult("تصویر ارسال نشده است", "INVALID_IMAGE", false);
        }
        Object maxWidthArg = arguments.get("maxWidth");
        // An unparsable string such as "abc" gives null from toIntOrNull instead of throwing.
        Integer maxWidth = maxWidthArg instanceof Number ? Integer.valueOf(((Number) maxWidthArg).intValue())
                : maxWidthArg instanceof String ? StringsKt.toIntOrNull((String) maxWidthArg) : null;
        return connectAndRun(arguments, new PrintImageFunction(bytes, this, maxWidth));
    }

    /**
     * Decodes the image, rasterises it with toRasterBytes and sends the bytes directly, without a
     * PrinterInstance session. maxWidth defaults to 384 when missing or unparsable, and the feed
     * flag defaults to true. The decoded bitmap is recycled in the finally block whether
     * rasterising succeeds or fails.
     */
    public final LinkedHashMap<String, Object> printImage(Map<?, ?> arguments) {
        Integer maxWidthValue;
        byte[] bytes = toBytes(arguments.get("bytes"));
        if (bytes == null) {
            return buildResult("تصویر ارسال نشده است", "INVALID_IMAGE", false);
        }
        Object maxWidthArg = arguments.get("maxWidth");
        if (maxWidthArg instanceof Number) {
            maxWidthValue = Integer.valueOf(((Number) maxWidthArg).intValue());
        } else {
            maxWidthValue = maxWidthArg instanceof String ? StringsKt.toIntOrNull((String) maxWidthArg) : null;
        }
        int maxWidth = maxWidthValue != null ? maxWidthValue.intValue() : 384;
        Object feedArg = arguments.get("");
        Boolean feed = feedArg instanceof Boolean ? (Boolean) feedArg : null;
        boolean appendFeed = feed != null ? feed.booleanValue() : true;
        // BitmapFactory returns null for data it cannot decode, which is reported as
        // INVALID_IMAGE, not as an exception.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return buildResult("امکان خواندن تصویر وجود ندارد", "INVALID_IMAGE", false);
        }
        byte[] rasterBytes;
        try {
            rasterBytes = toRasterBytes(bitmap, maxWidth, appendFeed);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("خطا در آماده\u200cسازی تصویر: ");
            String localizedMessage = e.getLocalizedMessage();
            sb.append(localizedMessage != null ? localizedMessage : e);
            return buildResult(sb.toString(), "IMAGE_PREPARE_FAILED", false);
        } finally {
            bitmap.recycle();
        }
        Object typeArg = arguments.get("type");
        // Type matching ignores case, so "USB" and "Network" are accepted; a missing type falls
        // through to UNSUPPORTED_TYPE.
        String type = typeArg != null ? typeArg.toString().toLowerCase(Locale.getDefault()) : null;
        if (Intrinsics.areEqual(type, "network")) {
            String host = null;
            Object hostArg = arguments.get("");
            if (hostArg != null) {
                host = StringsKt.trim(hostArg.toString()).toString();
            }
            Object portArg = arguments.get("port");
            // A missing or unparsable port falls back to 9100.
            Integer portValue = portArg != null ? StringsKt.toIntOrNull(portArg.toString()) : null;
            int port = portValue != null ? portValue : 9100;
            return (host == null || host.length() == 0) ? buildResult("آدرس IP نامعتبر است", "INVALID_ARGUMENTS", false) : sendOverNetwork(port, host, "دستور چاپ تصویر ارسال شد", rasterBytes);
        }
        if (!Intrinsics.areEqual(type, "usb")) {
            return buildResult("نوع چاپگر پشتیبانی نمی\u200cشود", "UNSUPPORTED_TYPE", false);
        }
        String path = null;
        Object pathArg = arguments.get("path");
        if (pathArg != null) {
            path = StringsKt.trim(pathArg.toString()).toString();
        }
        return (path == null || path.length() == 0) ? buildResult("مسیر USB نامعتبر است", "INVALID_ARGUMENTS", false) : sendOverUsb(path, "دستور چاپ تصویر ارسال شد", rasterBytes);
    }

    /**
     * Uses the same type, host, port and path handling as printImage, but sends a freshly built
     * test page through the direct socket or USB route.
     */
    public final LinkedHashMap<String, Object> testPrint(Map<?, ?> arguments) {
        Object typeArg = arguments.get("type");
        String type = typeArg != null ? typeArg.toString().toLowerCase(Locale.getDefault()) : null;
        if (Intrinsics.areEqual(type, "network")) {
            String host = null;
            Object hostArg = arguments.get("");
            if (hostArg != null) {
                host = StringsKt.trim(hostArg.toString()).toString();
            }
            Object portArg = arguments.get("port");
            Integer portValue = portArg != null ? StringsKt.toIntOrNull(portArg.toString()) : null;
            int port = portValue != null ? portValue : 9100;
            return (host == null || host.length() == 0) ? buildResult("آدرس IP نامعتبر است", "INVALID_ARGUMENTS", false) : sendOverNetwork(port, host, "دستور تست چاپ ارسال شد", buildTestPage());
        }
        if (!Intrinsics.areEqual(type, "usb")) {
            return buildResult("نوع چاپگر پشتیبانی نمی\u200cشود", "UNSUPPORTED_TYPE", false);
        }
        String path = null;
        Object pathArg = arguments.get("path");
        if (pathArg != null) {
            path = StringsKt.trim(pathArg.toString()).toString();
        }
        return (path == null || path.length() == 0) ? buildResult("مسیر USB نامعتبر است", "INVALID_ARGUMENTS", false) : sendOverUsb(path, "دستور تست چاپ ارسال شد", buildTestPage());
    }

    /**
     * Connects with a 4000 ms timeout, writes all bytes and flushes them. Any failure, including
     * DNS or connect errors, is logged and returned as NETWORK_ERROR with the localized message,
     * or the exception's string when that is null.
     */
    public final LinkedHashMap<String, Object> sendOverNetwork(int port, String host, String successMessage, byte[] bytes) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 4000);
            // Closing the socket's output stream also closes the socket; the finally block closes
            // it again and ignores any exception from that second close.
            try (OutputStream outputStream = socket.getOutputStream()) {
                outputStream.write(bytes);
                outputStream.flush();
            }
            return buildResult(successMessage, null, true);
        } catch (Exception e) {
            Log.e("MainActivity", "Network print failed", e);
            return buildResult("خطا در چاپ شبکه: " + (e.getLocalizedMessage() == null ? e : e.getLocalizedMessage()), "NETWORK_ERROR", false);
        } finally {
            try {
                socket.close();
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Looks up the device by the key it has in UsbManager.getDeviceList and checks it against
     * isSupportedDevice and its USB permission. It then claims the first interface with a bulk OUT
     * endpoint and writes the bytes in chunks.
     */
    public final LinkedHashMap<String, Object> sendOverUsb(String path, String successMessage, byte[] bytes) {
        Object systemService = getSystemService(Context.USB_SERVICE);
        UsbManager usbManager = systemService instanceof UsbManager ? (UsbManager) systemService : null;
        if (usbManager == null) {
            return buildResult("USB Manager در دسترس نیست", "USB_UNAVAILABLE", false);
        }
        UsbDevice usbDevice = usbManager.getDeviceList().get(path);
        if (usbDevice == null) {
            return buildResult("چاپگر USB یافت نشد", "USB_NOT_FOUND", false);
        }
        if (!isSupportedDevice(usbDevice)) {
            return buildResult("این دستگاه چاپگر SKY نیست", "UNSUPPORTED_DEVICE", false);
        }
        // requestPermission answers asynchronously through the permission receiver, so this call
        // fails at once and the caller has to retry after the user grants access.
        if (!usbManager.hasPermission(usbDevice)) {
            usbManager.requestPermission(usbDevice, (PendingIntent) this.permissionIntent.getValue());
            return buildResult("برای چاپ نیاز به تایید مجوز USB است", "USB_PERMISSION_REQUIRED", false);
        }
        UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(usbDevice);
        if (usbDeviceConnection == null) {
            return buildResult("عدم دسترسی به چاپگر USB", "USB_PERMISSION_REQUIRED", false);
        }
        UsbInterface claimedInterface = null;
        try {
            // First interface that offers a bulk OUT endpoint
            UsbInterface usbInterface = null;
            int interfaceCount = usbDevice.getInterfaceCount();
            for (int i = 0; i < interfaceCount && usbInterface == null; i++) {
                UsbInterface candidate = usbDevice.getInterface(i);
                int endpointCount = candidate.getEndpointCount();
                for (int j = 0; j < endpointCount; j++) {
                    UsbEndpoint endpoint = candidate.getEndpoint(j);
                    if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        usbInterface = candidate;
                        break;
                    }
                }
            }
            if (usbInterface == null) {
                return buildResult("پورت USB مناسب یافت نشد", "USB_ENDPOINT_MISSING", false);
            }
            // Passing true lets Android detach a kernel driver bound to the interface;
            // claimedInterface is set only after a successful claim, so finally releases only what
            // was claimed.
            if (!usbDeviceConnection.claimInterface(usbInterface, true)) {
                return buildResult("عدم امکان برقراری ارتباط با چاپگر", "USB_CLAIM_FAILED", false);
            }
            claimedInterface = usbInterface;
            UsbEndpoint outEndpoint = null;
            int endpointCount = usbInterface.getEndpointCount();
            for (int i = 0; i < endpointCount; i++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(i);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    outEndpoint = endpoint;
                    break;
                }
            }
            if (outEndpoint == null) {
                // The outer search has already found a bulk OUT endpoint on this interface, so
                // this branch is not reached in practice; if it were, the catch below would report
                // USB_ERROR.
                throw new NoSuchElementException("Sequence contains no element matching the predicate.");
            }
            // A transfer may carry only part of the bytes; the rest follows from where it ended.
            for (int sent = 0, count; sent < bytes.length; sent += count) {
                // Each transfer has a 5000 ms timeout. For example, with 10000 bytes and a first
                // transfer of 4096, the next call starts at offset 4096 with 5904 bytes left. A
                // zero or negative count stops with USB_WRITE_FAILED.
                count = usbDeviceConnection.bulkTransfer(outEndpoint, bytes, sent, bytes.length - sent, 5000);
                if (count <= 0) {
                    return buildResult("ارسال اطلاعات به چاپگر USB ناموفق بود", "USB_WRITE_FAILED", false);
                }
            }
            return buildResult(successMessage, null, true);
        } catch (Exception e) {
            Log.e("MainActivity", "USB print failed", e);
            return buildResult("خطا در چاپ USB: " + (e.getLocalizedMessage() == null ? e : e.getLocalizedMessage()), "USB_ERROR", false);
        } finally {
            if (claimedInterface != null) {
                try {
                    usbDeviceConnection.releaseInterface(claimedInterface);
                } catch (Exception unused) {
                }
            }
            // The connection is closed on every exit path after openDevice succeeds, including the
            // early returns inside the try.
            usbDeviceConnection.close();
        }
    }

    /**
     * Opens a PrinterInstance for the "network" or "usb" type and returns the map that block
     * produces. Every failure before the block runs returns an error map instead. The printer is
     * closed after the block runs, even if the block throws; exceptions from the block itself
     * still propagate to the caller.
     */
    public final Map<String, Object> connectAndRun(Map<?, ?> arguments, Function1 block) {
        Object typeArg = arguments.get("type");
        String type = typeArg != null ? typeArg.toString().toLowerCase(Locale.getDefault()) : null;
        // state and stateReported are shared with MessageLatchCallback, which runs on the main
        // looper. The 3-second await can therefore only observe it when this method runs on
        // another thread.
        AtomicInteger state = new AtomicInteger(102);
        CountDownLatch stateReported = new CountDownLatch(1);
        Handler handler = new Handler(Looper.getMainLooper(), new MessageLatchCallback(state, stateReported));
        PrinterSession session = null;
        PrinterInstance printerInstance = null;
        if (Intrinsics.areEqual(type, "network")) {
            String host = null;
            Object hostArg = arguments.get("");
            if (hostArg != null) {
                host = StringsKt.trim(hostArg.toString()).toString();
                if (host.length() == 0) {
                    host = null;
                }
            }
            // When the first host lookup is missing or blank, the "host" argument is tried; both
            // values are trimmed, and blank results count as missing.
            if (host == null) {
                Object fallbackHostArg = arguments.get("host");
                if (fallbackHostArg != null) {
                    host = StringsKt.trim(fallbackHostArg.toString()).toString();
                    if (host.length() == 0) {
                        host = null;
                    }
                }
            }
            if (host == null || host.length() == 0) {
                session = new PrinterSession(null, buildResult("آدرس IP نامعتبر است", "INVALID_ARGUMENTS", false));
            } else {
                Object portArg = arguments.get("port");
                Integer portValue = portArg != null ? StringsKt.toIntOrNull(portArg.toString()) : null;
                int port = portValue != null ? portValue : 9100;
                printerInstance = PrinterInstance.initWifi(host, port, handler);
            }
        } else if (Intrinsics.areEqual(type, "usb")) {
            Object pathArg = arguments.get("path");
            String path = pathArg != null ? StringsKt.trim(pathArg.toString()).toString() : null;
            if (path == null || path.length() == 0) {
                session = new PrinterSession(null, buildResult("مسیر USB نامعتبر است", "INVALID_ARGUMENTS", false));
            } else {
                Object systemService = getSystemService(Context.USB_SERVICE);
                UsbManager usbManager = systemService instanceof UsbManager ? (UsbManager) systemService : null;
                if (usbManager == null) {
                    session = new PrinterSession(null, buildResult("USB Manager در دسترس نیست", "USB_UNAVAILABLE", false));
                } else {
                    // This route has no isSupportedDevice check, so any permitted device at the
                    // path is handed to initUsb.
                    UsbDevice usbDevice = usbManager.getDeviceList().get(path);
                    if (usbDevice == null) {
                        session = new PrinterSession(null, buildResult("چاپگر USB یافت نشد", "USB_NOT_FOUND", false));
                    } else if (!usbManager.hasPermission(usbDevice)) {
                        usbManager.requestPermission(usbDevice, (PendingIntent) this.permissionIntent.getValue());
                        session = new PrinterSession(null, buildResult("برای چاپ نیاز به تایید مجوز USB است", "USB_PERMISSION_REQUIRED", false));
                    } else {
                        printerInstance = PrinterInstance.initUsb(this, usbDevice, handler);
                    }
                }
            }
        } else {
            session = new PrinterSession(null, buildResult("نوع چاپگر پشتیبانی نمی\u200cشود", "UNSUPPORTED_TYPE", false));
        }
        if (session == null) {
            // Reached when initWifi or initUsb returned no instance, so nothing is open and
            // nothing needs closing.
            if (printerInstance == null) {
                session = new PrinterSession(null, buildResult("عدم توانایی در برقراری ارتباط با چاپگر AXIOM", "AXIOM_UNAVAILABLE", false));
            } else {
                try {
                    // A false return counts the latch down at once, so the await below returns
                    // without waiting and takes the failure branch.
                    if (!PrinterInstance.openConnection()) {
                        state.set(102);
                        stateReported.countDown();
                    }
                    // The handler callback reports 101 once the printer is connected
                    if (stateReported.await(3L, TimeUnit.SECONDS) && state.get() == 101) {
                        session = new PrinterSession(printerInstance, null);
                    } else {
                        // On a timeout or any state other than 101, the half-open printer is
                        // closed before the failure is reported.
                        try {
                            PrinterInstance.closePrinter();
                        } catch (Exception unused) {
                        }
                        session = new PrinterSession(null, buildResult("اتصال به چاپگر AXIOM ناموفق بود", "AXIOM_CONNECTION_FAILED", false));
                    }
                } catch (Exception e) {
                    try {
                        PrinterInstance.closePrinter();
                    } catch (Exception unused) {
                    }
                    session = new PrinterSession(null, buildResult("خطا در اتصال به چاپگر AXIOM: " + (e.getLocalizedMessage() == null ? e : e.getLocalizedMessage()), "AXIOM_CONNECTION_FAILED", false));
                }
            }
        }
        // Every branch above assigns session, so it is non-null here; a session carries either a
        // printer or an error map.
        PrinterInstance printer = session.printer;
        if (printer == null) {
            LinkedHashMap error = session.error;
            return error == null ? buildResult("چاپگر AXIOM در دسترس نیست", "AXIOM_UNAVAILABLE", false) : error;
        }
        try {
            // The block's return value is cast unchecked to the result map type.
            return (Map<String, Object>) block.invoke(printer);
        } finally {
            try {
                PrinterInstance.closePrinter();
            } catch (Exception unused) {
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast to it is erased, so the
        // original throwable is thrown unchanged. The declared return type only lets callers write
        // throw sneakyThrow(...), and the method never returns normally.
        throw (T) thrown;
    }
}
