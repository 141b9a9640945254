/*
 * The start: plays the Flutter screen's Dart side. Under Robolectric it starts MainActivity, reads
 * the calls file named by -Dcalls, attaches the USB printers and network listeners it names, sends
 * each call through the Flutter stand-in, waits for the reply while idling the main looper, and
 * prints each reply, each activity the app starts, and what every printer received.
 *
 * Lines of the calls file (# starts a comment):
 *   usb VENDOR PRODUCT NAME [denied]  attach a USB printer, at /dev/bus/usb/001/001, 002, ...
 *   net PORT                          a network printer listening on 127.0.0.1:PORT
 *   CHANNEL METHOD [JSON]             a call; a JSON string "@FILE" is sent as that file's bytes
 */
package com.welnobex.kioskflutter;

import android.content.Intent;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinters.class)
public class KioskExample {
    /**
     * Holds the bytes each listening port received, keyed by port so the TreeMap prints them in
     * port order. Listener threads write it and run() reads it, both while holding its lock.
     */
    static final Map<Integer, ByteArrayOutputStream> NETWORK = new TreeMap<>();

    @Test
    public void run() throws Exception {
        // setup() drives the activity through create, start and resume before any line of the
        // calls file is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // The split limit of 3 keeps the JSON in one piece, spaces included: the line ch m
            // {"a": [1, 2]} gives ch, m and {"a": [1, 2]}.
            String[] words = line.trim().split("\\s+", 3);
            // A blank line trims to an empty string, and splitting that gives one empty word, so
            // the line is skipped like a comment.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            if (words[0].equals("usb")) {
                // A usb line is split again without a limit, so any fifth word, not only denied,
                // withholds permission. NAME must be a single word.
                String[] usb = line.trim().split("\\s+");
                String path = UsbPrinters.attach(Integer.parseInt(usb[1]), Integer.parseInt(usb[2]), usb[3], usb.length < 5);
                System.out.println("attached " + usb[3] + " at " + path + (usb.length < 5 ? "" : " without permission"));
            } else if (words[0].equals("net")) {
                listen(Integer.parseInt(words[1]));
            } else {
                System.out.println(words[0] + " " + words[1]);
                // The optional third part goes through new JSONObject, so it must be a JSON
                // object. A call line needs at least a METHOD word.
                System.out.println("  -> " + call(activity, words[0], words[1], words.length > 2 ? toJava(new JSONObject(words[2])) : null));
                // Drains every activity started since the last drain, so each call prints only the
                // activities it started.
                for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    System.out.println("  started " + intent.getAction() + " " + intent.getExtras());
                }
            }
        }
        // A listener stores a connection's bytes only once the client closes it, which can happen
        // after the reply. The pause gives the listeners time before the totals are printed.
        Thread.sleep(200);
        for (Map.Entry<String, ByteArrayOutputStream> usb : UsbPrinters.RECEIVED.entrySet()) {
            System.out.println("USB " + usb.getKey() + " received " + describe(usb.getValue().toByteArray()));
        }
        synchronized (NETWORK) {
            for (Map.Entry<Integer, ByteArrayOutputStream> net : NETWORK.entrySet()) {
                System.out.println("127.0.0.1:" + net.getKey() + " received " + describe(net.getValue().toByteArray()));
            }
        }
    }

    // Sends one call and idles the main looper until it is answered (30 s at most).
    public static String call(MainActivity activity, String channel, String method, Object arguments) throws InterruptedException {
        // A one-element array lets the callback, an inner class, hand the reply back to this loop.
        String[] reply = new String[1];
        activity.invokeMethod(channel, method, arguments, new MethodChannel.Result() {
            public void error(String code, String message, Object details) {
                reply[0] = "error " + code + ": " + message;
            }

            public void notImplemented() {
                reply[0] = "notImplemented";
            }

            public void success(Object result) {
                reply[0] = "success " + result;
            }
        });
        // Each pass runs the main looper's queued work, where the reply can arrive, then sleeps 5
        // ms so background threads can progress. After 30 s the loop gives up.
        for (long end = System.currentTimeMillis() + 30000; reply[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return reply[0] == null ? "no reply" : reply[0];
    }

    /**
     * Accepts connections on loopback only, one at a time, on a daemon thread. Each connection is
     * read to end of stream and appended to the port's buffer, so two jobs sent to one port come
     * out joined. Any exception ends the thread without a message.
     */
    static void listen(int port) throws Exception {
        ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                    byte[] bytes = in.readAllBytes();
                    synchronized (NETWORK) {
                        NETWORK.computeIfAbsent(port, k -> new ByteArrayOutputStream()).write(bytes);
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Gives the length and the first 48 bytes in hex, then " ..." if there are more: the bytes {1,
     * 2, -1} give "3 bytes: 01 02 ff".
     */
    static String describe(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length + " bytes:");
        for (int i = 0; i < Math.min(bytes.length, 48); i++) {
            sb.append(String.format(" %02x", bytes[i]));
        }
        return sb.append(bytes.length > 48 ? " ..." : "").toString();
    }

    // JSON to the types the Flutter codec hands over; "@FILE" strings become the file's bytes.
    static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        // Any string that begins with @ is read as a path relative to the working directory. Other
        // values pass through as JSON gives them, except that JSONObject.NULL becomes null.
        if (json instanceof String && ((String) json).startsWith("@")) {
            return Files.readAllBytes(Paths.get(((String) json).substring(1)));
        }
        return json == JSONObject.NULL ? null : json;
    }
}
