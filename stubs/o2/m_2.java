/*
 * Stand-in for the Flutter engine's method-call handler (a host program, not served here).
 */
package o2;

import io.flutter.plugin.platform.o_2;

public interface m_2 {
    void q(o_2 call, n2.i_2 result);
}
