/*
 * Stand-in for the Flutter engine's method call (a host program, not served here): the method name
 * and its arguments as the Dart side sent them.
 */
package io.flutter.plugin.common;

/**
 * Lacks argument(key) and hasArgument, which Flutter's MethodCall offers for map arguments.
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
