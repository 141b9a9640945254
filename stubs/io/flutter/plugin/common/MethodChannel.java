/*
 * Stand-in for the Flutter engine's method channel (a host program, not served here): the handler
 * of a channel's calls and the reply that each call gets.
 */
package io.flutter.plugin.common;

/**
 * Holds only the two interfaces, whereas Flutter's MethodChannel also sends and receives calls.
 */
public final class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        // The call failed with an error code.
        void error(String code, String message, Object details);

        // No handler knows the method.
        void notImplemented();

        // The call succeeded.
        void success(Object result);
    }
}
