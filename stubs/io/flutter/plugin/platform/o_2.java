/*
 * Stand-in for the Flutter engine's method call (a host program, not served here): the method name
 * and its arguments as the Dart side sent them.
 */
package io.flutter.plugin.platform;

public final class o_2 {
    public final String k;
    public final Object l;

    public o_2(String method, Object arguments) {
        this.k = method;
        this.l = arguments;
    }
}
