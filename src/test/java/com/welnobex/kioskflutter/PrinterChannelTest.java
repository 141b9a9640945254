/*
 * Calls every printer and pec method through MainActivity.invokeMethod with a Reply that records
 * the answer, running the main looper until the answer arrives. USB devices are attached through
 * the UsbPrinters shadow, which records what each path receives. Network printers are Listener
 * threads on loopback ports that collect every byte until the client closes. The shadow's received
 * data and transfer limit are static, so start() clears them before building a fresh activity for
 * each test. Failures come back two ways: some through the Result's error or notImplemented, which
 * fill Reply.code, and others as a success map whose "code" entry names them.
 */
package com.welnobex.kioskflutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import printer.PrinterInstance;

/**
 * The printing jobs, each through MainActivity as Robolectric starts it and the channel that it
 * registers. USB printers are example/UsbPrinters; a network printer is a 127.0.0.1 listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinters.class)
public class PrinterChannelTest {
    /**
     * The two channel names MainActivity answers on; a method called on the other channel is not
     * handled.
     */
    static final String PRINTER = "com.welnobex.kioskflutter/printer";
    static final String PEC = "com.welnobex.kioskflutter/pec";

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        // Both fields are static in the shadow, so without this a test would see devices and
        // limits left by the one before.
        UsbPrinters.RECEIVED.clear();
        UsbPrinters.maxTransfer = Integer.MAX_VALUE;
        // setup creates, starts and resumes the activity, so its channels are ready before the
        // first call.
        this.controller = Robolectric.buildActivity(MainActivity.class).setup();
        this.activity = this.controller.get();
    }

    /** The reply a call got: code is null on success, "notImplemented" when nothing handled it. */
    static final class Reply implements MethodChannel.Result {
        /**
         * Volatile because the answer may be set on a worker thread while call() polls it from the
         * test thread.
         */
        volatile boolean done;
        String code;
        Object result;

        public void error(String code, String message, Object details) {
            this.code = code;
            this.done = true;
        }

        public void notImplemented() {
            this.code = "notImplemented";
            this.done = true;
        }

        public void success(Object result) {
            this.result = result;
            this.done = true;
        }

        /**
         * Printing methods answer success with a map; the cast fails for any other result.
         */
        Map<?, ?> map() {
            return (Map<?, ?>) this.result;
        }
    }

    /**
     * Work posted to the main looper runs only when Robolectric idles it, so the loop idles it
     * every 5 ms for up to 20 s, then fails naming the method if no answer came.
     */
    Reply call(String channel, String method, Object arguments) throws Exception {
        Reply reply = new Reply();
        this.activity.invokeMethod(channel, method, arguments, reply);
        for (long end = System.currentTimeMillis() + 20000; !reply.done && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(method + " answered", reply.done);
        return reply;
    }

    /**
     * Takes alternating keys and values; an odd count throws when the last value is read.
     */
    static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A network printer: takes one connection and gives what it received. */
    static final class Listener extends Thread {
        /**
         * Port 0 on loopback lets the system pick a free port, which tests read back with
         * getLocalPort; a backlog of 1 is enough for the single connection.
         */
        final ServerSocket server;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        /**
         * The socket is bound before start(), so a client can connect as soon as the constructor
         * returns.
         */
        Listener() throws Exception {
            this.server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            start();
        }

        @Override
        public void run() {
            // readAllBytes blocks until the client closes, so the bytes are whole only after the
            // printing call has closed its connection; a failure leaves received empty.
            try (ServerSocket server = this.server; Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                this.received.write(in.readAllBytes());
            } catch (Exception ignored) {
            }
        }

        byte[] bytes() throws Exception {
            // Waits up to 10 s for the thread, then returns whatever it collected, possibly
            // nothing.
            join(10000);
            return this.received.toByteArray();
        }
    }

    /**
     * An all-black PNG in the form the image methods take as their bytes argument.
     */
    static byte[] blackPng(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff000000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Searches every offset for part; an empty part always matches.
     */
    static boolean contains(byte[] bytes, byte[] part) {
        for (int i = 0; i + part.length <= bytes.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(bytes, i, i + part.length), part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a free loopback port and closes it before returning, so nothing listens there and a
     * connection is expected to be refused.
     */
    static int closedPort() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return server.getLocalPort();
        }
    }

    @Test
    public void listSkyUsbPrintersGivesOnlySkyDevices() throws Exception {
        // Three devices with different ids are attached; only one passes the Sky filter, and it
        // comes back with its path, ids, model and brand.
        String sky = UsbPrinters.attach(26728, 512, "SKY-80", true);
        UsbPrinters.attach(1155, 22304, "AXIOM-80", true);
        UsbPrinters.attach(4660, 22136, "Keyboard", true);
        List<?> printers = (List<?>) call(PRINTER, "listSkyUsbPrinters", null).result;
        assertEquals(1, printers.size());
        Map<?, ?> printer = (Map<?, ?>) printers.get(0);
        assertEquals(sky, printer.get("path"));
        // assertEquals with an int and an Object compares boxed values, so the ids must come back
        // as Integer.
        assertEquals(26728, printer.get("vendorId"));
        assertEquals(512, printer.get("productId"));
        assertEquals("SKY-80", printer.get("model"));
        assertEquals("SKY", printer.get("brand"));
    }

    @Test
    public void listAxiomUsbPrintersGivesOnlyAxiomDevices() throws Exception {
        UsbPrinters.attach(34918, 256, "SKY-58", true);
        String axiom = UsbPrinters.attach(1659, 8965, "AXIOM-58", true);
        List<?> printers = (List<?>) call(PRINTER, "listAxiomUsbPrinters", null).result;
        assertEquals(1, printers.size());
        assertEquals(axiom, ((Map<?, ?>) printers.get(0)).get("path"));
        assertEquals("AXIOM", ((Map<?, ?>) printers.get(0)).get("brand"));
    }

    @Test
    public void testSkyPrinterSendsTheTestPageOverNetworkAndUsb() throws Exception {
        Listener printer = new Listener();
        Reply network = call(PRINTER, "testSkyPrinter", args("type", "network", "", "127.0.0.1", "port", printer.server.getLocalPort()));
        assertEquals(Boolean.TRUE, network.map().get("success"));
        // Over the network the listener receives the test page and nothing else.
        assertArrayEquals(MainActivity.buildTestPage(), printer.bytes());

        String path = UsbPrinters.attach(34918, 256, "SKY-58", true);
        assertEquals(Boolean.TRUE, call(PRINTER, "testSkyPrinter", args("type", "usb", "path", path)).map().get("success"));
        // Over USB only the title line is checked, as UTF-8 bytes.
        assertTrue(contains(UsbPrinters.received(path), "KIOSK Peripheral Printer Test\n".getBytes(Charset.forName("UTF-8"))));
    }

    @Test
    public void printSkyImageSendsARasterImageOverUsbAndNetwork() throws Exception {
        // 20 dots are widened to 24, 3 bytes a row; every dot is dark.
        byte[] expected = {29, 118, 48, 0, 3, 0, 2, 0, -1, -1, -1, -1, -1, -1};
        String path = UsbPrinters.attach(1137, 85, "SKY-80", true);
        // A bulk transfer carries at most 4 bytes here: the image still arrives whole.
        UsbPrinters.maxTransfer = 4;
        Reply usb = call(PRINTER, "printSkyImage", args("type", "usb", "path", path, "bytes", blackPng(20, 2), "maxWidth", 384));
        assertEquals(Boolean.TRUE, usb.map().get("success"));
        // Only the raster bytes are checked, not what else is sent around them.
        assertTrue(contains(UsbPrinters.received(path), expected));

        Listener printer = new Listener();
        call(PRINTER, "printSkyImage", args("type", "network", "", "127.0.0.1", "port", printer.server.getLocalPort(), "bytes", blackPng(20, 2)));
        assertTrue(contains(printer.bytes(), expected));
    }

    @Test
    public void testAxiomPrinterPrintsThroughPrinterInstanceOverNetworkAndUsb() throws Exception {
        // The title is expected in gb18030, while the Sky test page title is checked as UTF-8.
        byte[] title = "KIOSK AXIOM Printer Test\n".getBytes(Charset.forName("gb18030"));
        Listener printer = new Listener();
        Reply network = call(PRINTER, "testAxiomPrinter", args("type", "network", "host", "127.0.0.1", "port", printer.server.getLocalPort()));
        assertEquals(Boolean.TRUE, network.map().get("success"));
        byte[] received = printer.bytes();
        assertTrue(contains(received, title));
        // Print and feed 3 lines before the cut.
        assertTrue(contains(received, new byte[]{27, 100, 3}));

        String path = UsbPrinters.attach(1155, 22304, "AXIOM-80", true);
        assertEquals(Boolean.TRUE, call(PRINTER, "testAxiomPrinter", args("type", "usb", "path", path)).map().get("success"));
        assertTrue(contains(UsbPrinters.received(path), title));
        // Each USB write is kept as a hex line.
        assertTrue(new File(this.activity.getFilesDir(), common.HexLog.FILE_NAME).length() > 0);

        // The cut command is GS V.
        Listener cutter = new Listener();
        // PrinterInstance is used directly: connect, send control command 4 with argument 1, then
        // close, which ends the listener's read so the bytes are whole.
        PrinterInstance.initWifi("127.0.0.1", cutter.server.getLocalPort(), new Handler(Looper.getMainLooper()));
        PrinterInstance.openConnection();
        PrinterInstance.sendControlCommand(4, 1);
        PrinterInstance.closePrinter();
        assertArrayEquals(new byte[]{29, 86, 1}, cutter.bytes());
    }

    @Test
    public void printAxiomImageSendsCentredImageRowsOverUsbAndNetwork() throws Exception {
        // Reset, then per row: 22, bytes in the row, 35 blank bytes that centre 16 dots on 576, the
        // two dark bytes, 21, 1.
        byte[] row = new byte[41];
        row[0] = 22;
        row[1] = 37;
        row[37] = -1;
        row[38] = -1;
        row[39] = 21;
        row[40] = 1;
        String path = UsbPrinters.attach(1155, 22304, "AXIOM-80", true);
        Reply usb = call(PRINTER, "printAxiomImage", args("type", "usb", "path", path, "bytes", blackPng(16, 1)));
        assertEquals(Boolean.TRUE, usb.map().get("success"));
        byte[] received = UsbPrinters.received(path);
        // The reset comes once before the rows, so the row starts at offset 2.
        assertArrayEquals(new byte[]{27, 64}, Arrays.copyOf(received, 2));
        assertArrayEquals(row, Arrays.copyOfRange(received, 2, 43));

        Listener printer = new Listener();
        call(PRINTER, "printAxiomImage", args("type", "network", "", "127.0.0.1", "port", printer.server.getLocalPort(), "bytes", blackPng(16, 1)));
        assertTrue(contains(printer.bytes(), row));
    }

    @Test
    public void printPngSavesTheImageAndStartsThePecApp() throws Exception {
        File png = new File(this.activity.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(blackPng(8, 8));
        }
        // The method copies the file as CompanyName plus "_0" and starts an activity whose extras
        // repeat the name and print type and count one bitmap.
        Reply reply = call(PEC, "printPng", args("CompanyName", "shop", "filePath", png.getPath(), "printType", "billBitMap"));
        assertEquals(Boolean.TRUE, reply.result);
        assertTrue(new File(this.activity.getExternalFilesDir(null), "shop_0.png").length() > 0);
        Intent intent = shadowOf(this.activity).getNextStartedActivity();
        assertEquals("com.pec.smartpos.cpsdk", intent.getAction());
        assertEquals("shop", intent.getStringExtra("CompanyName"));
        assertEquals("billBitMap", intent.getStringExtra("printType"));
        assertEquals(1, intent.getIntExtra("NumOfBitMap", 0));
    }

    @Test
    public void usbPermissionIsRequestedAndItsAnswerReachesTheReceiver() throws Exception {
        // Attached without permission: both methods answer USB_PERMISSION_REQUIRED and write
        // nothing to the device.
        String axiom = UsbPrinters.attach(1155, 22304, "AXIOM-80", false);
        String sky = UsbPrinters.attach(34918, 256, "SKY-58", false);
        assertEquals("USB_PERMISSION_REQUIRED", call(PRINTER, "testAxiomPrinter", args("type", "usb", "path", axiom)).map().get("code"));
        assertEquals("USB_PERMISSION_REQUIRED", call(PRINTER, "testSkyPrinter", args("type", "usb", "path", sky)).map().get("code"));
        assertEquals(0, UsbPrinters.received(sky).length);

        // Clearing the log makes the first UsbPermission entry come from the send below, which
        // delivers the activity's permission PendingIntent to its receiver once the looper is
        // idled.
        ShadowLog.clear();
        ((android.app.PendingIntent) this.activity.permissionIntent.getValue()).send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("UsbPermission").get(0).msg.startsWith("USB permission"));

        // Tearing the activity down unregisters the receiver: the flag and the shadow's receiver
        // list both show none left.
        this.controller.pause().stop().destroy();
        assertFalse(this.activity.receiverRegistered);
        assertTrue(shadowOf(this.activity.getApplication()).getReceiversForIntent(new Intent(receiver.UsbPermissionReceiver.ACTION)).isEmpty());
    }

    @Test
    public void errorsAreAnsweredWithTheirCodes() throws Exception {
        // Null and non-map arguments are refused through error(), while a map with no host or a
        // blank path is answered with a success map carrying the code.
        assertEquals("INVALID_ARGUMENTS", call(PRINTER, "printSkyImage", null).code);
        assertEquals("INVALID_ARGUMENTS", call(PRINTER, "testAxiomPrinter", "usb").code);
        assertEquals("INVALID_ARGUMENTS", call(PRINTER, "testSkyPrinter", args("type", "network")).map().get("code"));
        assertEquals("INVALID_ARGUMENTS", call(PRINTER, "testAxiomPrinter", args("type", "usb", "path", " ")).map().get("code"));
        // Each method is handled only on its own channel, and an unknown channel answers
        // notImplemented too.
        assertEquals("notImplemented", call(PRINTER, "printPng", args()).code);
        assertEquals("notImplemented", call(PEC, "testSkyPrinter", args()).code);
        assertEquals("notImplemented", call("com.welnobex.kioskflutter/other", "printPng", args()).code);
        // Bluetooth and serial types are both unsupported.
        assertEquals("UNSUPPORTED_TYPE", call(PRINTER, "printSkyImage", args("type", "bluetooth", "bytes", blackPng(8, 1))).map().get("code"));
        assertEquals("UNSUPPORTED_TYPE", call(PRINTER, "testAxiomPrinter", args("type", "serial")).map().get("code"));
        // Nothing is attached at this path.
        assertEquals("USB_NOT_FOUND", call(PRINTER, "testSkyPrinter", args("type", "usb", "path", "/dev/bus/usb/009/009")).map().get("code"));
        assertEquals("USB_NOT_FOUND", call(PRINTER, "printAxiomImage", args("type", "usb", "path", "/dev/bus/usb/009/009", "bytes", blackPng(8, 1))).map().get("code"));
        // A refused connection gives NETWORK_ERROR for the Sky test and AXIOM_CONNECTION_FAILED
        // for the Axiom test.
        assertEquals("NETWORK_ERROR", call(PRINTER, "testSkyPrinter", args("type", "network", "", "127.0.0.1", "port", closedPort())).map().get("code"));
        assertEquals("AXIOM_CONNECTION_FAILED", call(PRINTER, "testAxiomPrinter", args("type", "network", "", "127.0.0.1", "port", closedPort())).map().get("code"));
        assertEquals("INVALID_IMAGE", call(PRINTER, "printAxiomImage", args("type", "network", "", "127.0.0.1")).map().get("code"));
        // printPng reports its failures through error(): no filePath gives NO_FILE, and a file
        // that does not decode as an image gives INVALID_FILE.
        assertEquals("NO_FILE", call(PEC, "printPng", args("CompanyName", "shop")).code);
        File notAnImage = new File(this.activity.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("not a picture".getBytes(Charset.forName("UTF-8")));
        }
        assertEquals("INVALID_FILE", call(PEC, "printPng", args("filePath", notAnImage.getPath())).code);
    }
}
