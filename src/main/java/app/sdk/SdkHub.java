/*
 * Hands out process-wide singletons that share one SmartPosJni handle. getInstance creates the
 * handle and publishes it in sdk. Each getter for EventHandler, MediaCallbacks, QrScanner and
 * PrinterBuffer first copies that sdk into the target class's static sdk field, then creates the
 * instance lazily with double-checked locking on that class. Only getWriter calls getInstance
 * itself, so the other getters must follow a getInstance call or they hand null to their class.
 */
package app.sdk;

import X1.Writer;

import Z1.EventHandler;

import com.zcs.base.SmartPosJni;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SdkHub {
    public static volatile SdkHub instance;
    public static SmartPosJni sdk;
    /**
     * Created at class load. getWriter re-creates it only if it has become null.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Creates the hub once, under the class lock, and with it the shared SmartPosJni.a, which is
     * published as sdk before the hub itself, so a caller that sees the hub also sees sdk. Until
     * this has run, sdk is null.
     */
    public static SdkHub getInstance() {
        if (instance == null) {
            synchronized (SdkHub.class) {
                if (instance == null) {
                    if (SmartPosJni.a == null) {
                        synchronized (SmartPosJni.class) {
                            if (SmartPosJni.a == null) {
                                SmartPosJni.a = new SmartPosJni();
                            }
                        }
                    }
                    sdk = SmartPosJni.a;
                    instance = new SdkHub();
                }
            }
        }
        return instance;
    }

    /**
     * The sdk copy runs on every call, before the instance check, so it reflects the current
     * handle even when the singleton already exists. Before getInstance has run, it copies null.
     */
    public static EventHandler getHandler() {
        EventHandler.sdk = sdk;
        if (EventHandler.instance == null) {
            synchronized (EventHandler.class) {
                if (EventHandler.instance == null) {
                    EventHandler.instance = new EventHandler();
                }
            }
        }
        return EventHandler.instance;
    }

    public static MediaCallbacks getMediaCallbacks() {
        MediaCallbacks.sdk = sdk;
        if (MediaCallbacks.instance == null) {
            synchronized (MediaCallbacks.class) {
                if (MediaCallbacks.instance == null) {
                    MediaCallbacks.instance = new MediaCallbacks();
                }
            }
        }
        return MediaCallbacks.instance;
    }

    public static QrScanner getQrScanner() {
        QrScanner.sdk = sdk;
        if (QrScanner.instance == null) {
            synchronized (QrScanner.class) {
                if (QrScanner.instance == null) {
                    QrScanner.instance = new QrScanner();
                }
            }
        }
        return QrScanner.instance;
    }

    /**
     * PrinterBuffer's constructor queries the printer, so its sdk must be assigned before
     * construction, as it is here.
     */
    public static PrinterBuffer getPrinterBuffer() {
        PrinterBuffer.sdk = sdk;
        if (PrinterBuffer.instance == null) {
            synchronized (PrinterBuffer.class) {
                if (PrinterBuffer.instance == null) {
                    PrinterBuffer.instance = new PrinterBuffer(0);
                }
            }
        }
        return PrinterBuffer.instance;
    }

    /**
     * Calls getInstance so the handle exists. Writer.sdk is set only when the Writer is first
     * created.
     */
    public static Writer getWriter() {
        getInstance();
        SmartPosJni sdk = SdkHub.sdk;
        if (Writer.instance == null) {
            synchronized (Writer.class) {
                if (Writer.instance == null) {
                    Writer.sdk = sdk;
                    Writer instance = new Writer();
                    if (executor == null) {
                        executor = Executors.newSingleThreadExecutor();
                    }
                    Writer.instance = instance;
                }
            }
        }
        return Writer.instance;
    }
}
