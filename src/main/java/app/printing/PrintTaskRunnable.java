/*
 * Runs one printer job synchronously inside invoke and turns any Exception into a failure map from
 * MainActivity.buildResult. It then hands the map to runOnUiThread, wrapped in a Runnable that
 * holds the Flutter reply. Cases 0 and 1 call activity methods directly and reply through
 * ResultPoster. Case 2 goes through connectAndRun, every other value calls printBytes, and both of
 * those reply through ResultReplyTask. Each branch returns Unit.INSTANCE, so the caller gets no
 * result directly.
 */
package app.printing;

import com.welnobex.kioskflutter.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs one printer call chosen by taskType: 0 is a SKY test print, 1 prints a SKY image, 2 connects
 * and then runs an AXIOM test print, and any other value connects and prints an AXIOM image.
 */
public final class PrintTaskRunnable implements Function0 {
    public final int taskType;
    public final MainActivity activity;
    public final Map params;
    /**
     * Flutter reply handle, passed only into the Runnable handed to runOnUiThread.
     */
    public final MethodChannel.Result callback;

    public PrintTaskRunnable(MainActivity activity, Map params, MethodChannel.Result callback, int taskType) {
        this.taskType = taskType;
        this.activity = activity;
        this.params = params;
        this.callback = callback;
    }

    // Runs the print job picked by taskType and posts its result on the UI thread.
    @Override
    public final Object invoke() {
        switch (this.taskType) {
            case 0: {
                LinkedHashMap map;
                try {
                    map = this.activity.testPrint(this.params);
                } catch (Exception e) {
                    // Only Exception is caught, so an Error escapes invoke and no reply is posted.
                    // The message is the fixed prefix plus the localized message, or the exception
                    // itself when that is null, with code TEST_FAILED and false.
                    String localizedMessage = e.getLocalizedMessage();
                    map = MainActivity.buildResult("\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u0633\u0627\u0644 \u062a\u0633\u062a \u0686\u0627\u067e: " + (localizedMessage != null ? localizedMessage : e), "TEST_FAILED", false);
                }
                this.activity.runOnUiThread(new ResultPoster(this.callback, map, 0));
                return Unit.INSTANCE;
            }
            case 1: {
                LinkedHashMap map;
                try {
                    map = this.activity.printImage(this.params);
                } catch (Exception e) {
                    // Same fallback as case 0, but with the image-print prefix and code
                    // PRINT_FAILED.
                    String localizedMessage = e.getLocalizedMessage();
                    map = MainActivity.buildResult("\u062e\u0637\u0627 \u062f\u0631 \u0686\u0627\u067e \u062a\u0635\u0648\u06cc\u0631: " + (localizedMessage != null ? localizedMessage : e), "PRINT_FAILED", false);
                }
                this.activity.runOnUiThread(new ResultPoster(this.callback, map, 1));
                return Unit.INSTANCE;
            }
            case 2: {
                // Declared as Map because the values from connectAndRun and printBytes are
                // assigned here and replied through ResultReplyTask.
                Map map;
                try {
                    // The test print is not called here; it is passed to connectAndRun as a
                    // TestPrintFunction bound to the same activity.
                    map = this.activity.connectAndRun(this.params, new TestPrintFunction(this.activity));
                } catch (Exception e) {
                    String localizedMessage = e.getLocalizedMessage();
                    map = MainActivity.buildResult("\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u0633\u0627\u0644 \u062a\u0633\u062a \u0686\u0627\u067e: " + (localizedMessage != null ? localizedMessage : e), "TEST_FAILED", false);
                }
                this.activity.runOnUiThread(new ResultReplyTask(this.callback, map, 0));
                return Unit.INSTANCE;
            }
            // Any taskType other than 0, 1 or 2, negative values included, lands here and calls
            // printBytes without connectAndRun.
            default: {
                Map map;
                try {
                    map = this.activity.printBytes(this.params);
                } catch (Exception e) {
                    String localizedMessage = e.getLocalizedMessage();
                    map = MainActivity.buildResult("\u062e\u0637\u0627 \u062f\u0631 \u0686\u0627\u067e \u062a\u0635\u0648\u06cc\u0631: " + (localizedMessage != null ? localizedMessage : e), "PRINT_FAILED", false);
                }
                this.activity.runOnUiThread(new ResultReplyTask(this.callback, map, 1));
                return Unit.INSTANCE;
            }
        }
    }
}
