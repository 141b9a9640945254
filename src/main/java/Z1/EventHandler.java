/*
 * Static slots for a single instance and its SDK handle; no behaviour of its own.
 */
package Z1;

import com.zcs.base.SmartPosJni;

/**
 * One of the SDK helpers that SdkHub creates once and hands the shared SmartPosJni.
 */
public final class EventHandler {
    public static EventHandler instance;
    public static SmartPosJni sdk;
}
