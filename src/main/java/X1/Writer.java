/*
 * Keeps one instance and one SDK handle in static fields; it has no methods.
 */
package X1;

import com.zcs.base.SmartPosJni;

/**
 * One of the SDK helpers that SdkHub creates once and hands the shared SmartPosJni.
 */
public final class Writer {
    public static Writer instance;
    public static SmartPosJni sdk;
}
