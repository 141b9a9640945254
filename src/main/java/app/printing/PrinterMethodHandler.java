/*
 * Flutter method-call handler whose mode field selects one of two dispatch tables. In mode 0,
 * print and test calls are checked to carry a Map argument and then run by a PrintTaskRunnable on
 * a newly started thread, which answers the result itself. The two listing calls answer
 * synchronously with one map per matching USB device. Any other mode serves only printPng, which
 * re-encodes an image file as a PNG in the app's external files directory and then starts an
 * activity through an intent. Unmatched names get notImplemented.
 */
package app.printing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.welnobex.kioskflutter.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import usbprinter.UsbPort;

public final class PrinterMethodHandler implements MethodChannel.MethodCallHandler {
    /**
     * 0 selects the printer dispatch table. Every other value falls into the default branch, which
     * handles printPng and nothing else.
     */
    public final int mode;
    /**
     * Supplies the USB system service, the external files directory and startActivity, and is
     * passed to every PrintTaskRunnable.
     */
    public final MainActivity activity;

    public PrinterMethodHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        MainActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                String methodName = call.method;
                // The codec delivers arguments as a plain Object. Each branch that needs them
                // accepts only a Map and treats anything else, including null, as missing.
                Object rawArguments = call.arguments;
                if (methodName != null) {
                    // Matching on hashCode and then equals means a name with the same hash but
                    // different text breaks out of the switch and reaches result.notImplemented().
                    switch (methodName.hashCode()) {
                        case -1682234745: {
                            if (methodName.equals("printSkyImage")) {
                                Map args;
                                if (rawArguments instanceof Map) {
                                    args = (Map) rawArguments;
                                } else {
                                    args = null;
                                }
                                // A list, a string or null reaches this point and is rejected with
                                // INVALID_ARGUMENTS before any thread is started.
                                if (args == null) {
                                    result.error("INVALID_ARGUMENTS", "Arguments are required", null);
                                } else {
                                    // PrintTaskRunnable kinds are 1 for printSkyImage, 0 for
                                    // testSkyPrinter, 2 for testAxiomPrinter and 3 for
                                    // printAxiomImage. That task answers result, so this branch
                                    // returns as soon as its thread is started.
                                    ThreadsKt.thread(true, false, null, null, -1, new PrintTaskRunnable(activity, args, result, 1));
                                }
                                // Returning here keeps the call from also reaching
                                // result.notImplemented at the end of the method.
                                return;
                            }
                            break;
                        }
                        case -185737749: {
                            // The checks match printSkyImage and differ only in the task kind
                            // passed on.
                            if (methodName.equals("testSkyPrinter")) {
                                Map args;
                                if (rawArguments instanceof Map) {
                                    args = (Map) rawArguments;
                                } else {
                                    args = null;
                                }
                                if (args == null) {
                                    result.error("INVALID_ARGUMENTS", "Arguments are required", null);
                                } else {
                                    ThreadsKt.thread(true, false, null, null, -1, new PrintTaskRunnable(activity, args, result, 0));
                                }
                                return;
                            }
                            break;
                        }
                        case -98909380: {
                            if (methodName.equals("testAxiomPrinter")) {
                                Map args;
                                if (rawArguments instanceof Map) {
                                    args = (Map) rawArguments;
                                } else {
                                    args = null;
                                }
                                if (args == null) {
                                    result.error("INVALID_ARGUMENTS", "Arguments are required", null);
                                } else {
                                    ThreadsKt.thread(true, false, null, null, -1, new PrintTaskRunnable(activity, args, result, 2));
                                }
                                return;
                            }
                            break;
                        }
                        case 1262669210: {
                            if (methodName.equals("listSkyUsbPrinters")) {
                                // Without a UsbManager the reply stays an empty list and no device is
                                // inspected.
                                Object systemService = activity.getSystemService(Context.USB_SERVICE);
                                UsbManager usbManager;
                                if (systemService instanceof UsbManager) {
                                    usbManager = (UsbManager) systemService;
                                } else {
                                    usbManager = null;
                                }
                                // This is typed Object so it can hold either the immutable empty
                                // list or the ArrayList built below. result.success accepts both.
                                Object printers = CollectionsKt.emptyList();
                                if (usbManager != null) {
                                    // Only the values of the device map, which is keyed by device
                                    // name, are walked, in that map's iteration order.
                                    Iterable devices = usbManager.getDeviceList().values();
                                    // Filtering first and mapping second lets the output list be
                                    // created with exactly as many slots as there are matching
                                    // devices.
                                    ArrayList supported = new ArrayList<>();
                                    for (Object element : devices) {
                                        UsbDevice it = (UsbDevice) element;
                                        // SKY devices are selected by
                                        // MainActivity.isSupportedDevice. AXIOM devices use
                                        // UsbPort.isUsbPrinter instead.
                                        if (MainActivity.isSupportedDevice(it))
                                            supported.add(element);
                                    }
                                    ArrayList list = new ArrayList<>(supported.size());
                                    printers = list;
                                    Iterator iterator = supported.iterator();
                                    while (iterator.hasNext()) {
                                        // Each device becomes a map with five keys: path holds the
                                        // USB device name, then vendorId and productId as
                                        // Integers, model from MainActivity.getDeviceName, and a
                                        // fixed brand label.
                                        Pair[] entries = new Pair[5];
                                        UsbDevice it = (UsbDevice) iterator.next();
                                        String path = it.getDeviceName();
                                        entries[0] = new Pair("path", path);
                                        entries[1] = new Pair("vendorId", Integer.valueOf(it.getVendorId()));
                                        entries[2] = new Pair("productId", Integer.valueOf(it.getProductId()));
                                        String model = MainActivity.getDeviceName(it, "SKY");
                                        entries[3] = new Pair("model", model);
                                        entries[4] = new Pair("brand", "SKY");
                                        // mapCapacity(5) sizes the map so five entries fit without
                                        // a resize. The linked map keeps insertion order, so a
                                        // device reads as path, vendorId, productId, model and
                                        // brand, for example path /dev/bus/usb/001/002 first and
                                        // brand last.
                                        LinkedHashMap entry = new LinkedHashMap<>(MapsKt.mapCapacity(5));
                                        MapsKt.putAll(entry, entries);
                                        list.add(entry);
                                    }
                                }
                                // printers is either the filtered list, which may be empty, or
                                // the empty list when USB is unavailable.
                                result.success(printers);
                                return;
                            }
                            break;
                        }
                        case 1318505816: {
                            if (methodName.equals("printAxiomImage")) {
                                Map args;
                                if (rawArguments instanceof Map) {
                                    args = (Map) rawArguments;
                                } else {
                                    args = null;
                                }
                                if (args == null) {
                                    result.error("INVALID_ARGUMENTS", "Arguments are required", null);
                                } else {
                                    ThreadsKt.thread(true, false, null, null, -1, new PrintTaskRunnable(activity, args, result, 3));
                                }
                                return;
                            }
                            break;
                        }
                        case 1433210731: {
                            if (methodName.equals("listAxiomUsbPrinters")) {
                                // This mirrors listSkyUsbPrinters except for the device filter and
                                // the brand label. Keep the two entry layouts in step when either
                                // one changes.
                                Object systemService = activity.getSystemService(Context.USB_SERVICE);
                                UsbManager usbManager;
                                if (systemService instanceof UsbManager) {
                                    usbManager = (UsbManager) systemService;
                                } else {
                                    usbManager = null;
                                }
                                Object printers = CollectionsKt.emptyList();
                                if (usbManager != null) {
                                    Iterable devices = usbManager.getDeviceList().values();
                                    ArrayList supported = new ArrayList<>();
                                    for (Object element : devices) {
                                        // UsbPort.isUsbPrinter decides membership here in place of
                                        // MainActivity.isSupportedDevice.
                                        if (UsbPort.isUsbPrinter((UsbDevice) element))
                                            supported.add(element);
                                    }
                                    ArrayList list = new ArrayList<>(supported.size());
                                    printers = list;
                                    Iterator iterator = supported.iterator();
                                    while (iterator.hasNext()) {
                                        Pair[] entries = new Pair[5];
                                        UsbDevice it = (UsbDevice) iterator.next();
                                        String path = it.getDeviceName();
                                        entries[0] = new Pair("path", path);
                                        entries[1] = new Pair("vendorId", Integer.valueOf(it.getVendorId()));
                                        entries[2] = new Pair("productId", Integer.valueOf(it.getProductId()));
                                        String model = MainActivity.getDeviceName(it, "AXIOM");
                                        entries[3] = new Pair("model", model);
                                        entries[4] = new Pair("brand", "AXIOM");
                                        LinkedHashMap entry = new LinkedHashMap<>(MapsKt.mapCapacity(5));
                                        MapsKt.putAll(entry, entries);
                                        list.add(entry);
                                    }
                                }
                                // As in the other listing, the reply is the empty list when no
                                // UsbManager is available.
                                result.success(printers);
                                return;
                            }
                            break;
                        }
                    }
                }
                // This is reached for a null method name, for a name missing from the table, and
                // for a hash match whose text differs.
                result.notImplemented();
                return;
            }
            default: {
                // areEqual handles null, so a null method name ends in notImplemented instead of
                // throwing.
                if (Intrinsics.areEqual(call.method, "printPng")) {
                    Object rawArguments = call.arguments;
                    // A non-Map argument leaves args null. The defaults below then apply, and
                    // because filePath stays null the call ends in NO_FILE.
                    Map args = (rawArguments instanceof Map) ? (Map) rawArguments : null;
                    // This default is kept when CompanyName is absent or when the given text is
                    // blank.
                    String companyName = "pecco";
                    if (args != null) {
                        Object value = args.get("CompanyName");
                        if (value != null) {
                            // toString lets non-string values count as text, so a number such as
                            // 42 becomes the name 42.
                            String text = value.toString();
                            if (text != null && !StringsKt.isBlank(text))
                                companyName = text;
                        }
                    }
                    // Unlike CompanyName and printType, filePath has no default. Only null and
                    // empty are rejected below, so a whitespace-only path is passed to decodeFile.
                    String fileName = null;
                    if (args != null) {
                        Object value = args.get("filePath");
                        fileName = (value != null) ? value.toString() : null;
                    }
                    // printType follows the same rule as CompanyName: the default stays unless a
                    // non-blank value is given.
                    String printType = "receiptBitMap";
                    if (args != null) {
                        Object value = args.get("printType");
                        if (value != null) {
                            String text = value.toString();
                            if (text != null && !StringsKt.isBlank(text))
                                printType = text;
                        }
                    }
                    // A whitespace-only or unreadable path passes this check, and decodeFile then
                    // returns null, which gives INVALID_FILE.
                    if (fileName != null && fileName.length() != 0) {
                        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                        if (bitmap == null) {
                            // This returns before the try, so the finally that recycles the bitmap
                            // does not run, because no bitmap exists.
                            result.error("INVALID_FILE", "Failed to decode image at ".concat(fileName), null);
                            return;
                        }
                        try {
                            // The output name is the company name plus _0.png, so CompanyName acme
                            // writes acme_0.png. FileOutputStream truncates any earlier file with
                            // that name.
                            File file = new File(activity.getExternalFilesDir(null), companyName.concat("_0.png"));
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                // PNG is lossless, so the quality value of 100 is ignored by
                                // compress.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } catch (Throwable e) {
                                // The exception is rethrown after closeFinally so it reaches the outer
                                // catch and becomes PRINT_FAILED.
                                CloseableKt.closeFinally(out, e);
                                throw e;
                            }
                            // The stream is closed on success before the intent is sent, so the
                            // whole PNG is written when the receiving activity reads it.
                            CloseableKt.closeFinally(out, null);
                            // The intent carries only an action. startActivity throws
                            // ActivityNotFoundException when no activity handles it, and the catch
                            // below reports that as PRINT_FAILED.
                            Intent intent = new Intent("com.pec.smartpos.cpsdk");
                            intent.putExtra("CompanyName", companyName);
                            intent.putExtra("printType", printType);
                            // The count is one, matching the single file written with the _0
                            // suffix.
                            intent.putExtra("NumOfBitMap", 1);
                            activity.startActivity(intent);
                            // Success means the activity was started, not that anything was
                            // printed.
                            result.success(Boolean.TRUE);
                        } catch (Exception e) {
                            result.error("PRINT_FAILED", e.getLocalizedMessage(), null);
                        } finally {
                            // The bitmap is recycled on success and failure alike, since nothing
                            // uses it after compress.
                            bitmap.recycle();
                        }
                    } else {
                        result.error("NO_FILE", "filePath is null", null);
                    }
                    return;
                }
                result.notImplemented();
                return;
            }
        }
    }
}
