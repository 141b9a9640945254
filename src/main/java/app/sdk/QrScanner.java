/*
 * Two static fields, the single instance and its SDK handle, and nothing else.
 */
package app.sdk;

import com.zcs.base.SmartPosJni;

/**
 * One of the SDK helpers that SdkHub creates once and hands the shared SmartPosJni.
 */
public final class QrScanner {
    public static QrScanner instance;
    public static SmartPosJni sdk;
}
