/*
 * Appends one line per call to a log file under the context's files directory. Calls are
 * serialised on the class lock, so lines from concurrent callers do not interleave.
 */
package common;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import logging.Logger;

/**
 * Keeps the hex dump of each USB write as one line of a file in the app's files directory.
 */
public final class HexLog {
    public static final String FILE_NAME = "usb_hex.log";

    public static synchronized void record(Context context, String hex) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // Opened in append mode on each call and closed by try-with-resources, so earlier lines
        // are kept.
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(hex + "\n");
        } catch (IOException e) {
            // A lost log line must not fail the print job.
            Logger.error("HexLog", "cannot write " + file + ": " + e);
        }
    }
}
