/*
 * Stand-in for the Flutter engine's activity (a host program, not served here): an Activity that
 * keeps one method-call handler per channel name and hands it each call from the Dart side.
 */
package base;

import android.app.Activity;

import io.flutter.plugin.platform.o_2;

import java.util.HashMap;
import java.util.Map;

import o2.m_2;

public class BaseActivity extends Activity {
    private final Map<String, m_2> handlers = new HashMap<>();

    // Registers the handler of one channel; a later call for the same channel replaces it.
    public final void setMethodCallHandler(String channel, m_2 handler) {
        this.handlers.put(channel, handler);
    }

    // Delivers a call from the Dart side; a channel without a handler answers "not implemented".
    public final void invokeMethod(String channel, String method, Object arguments, n2.i_2 result) {
        m_2 handler = this.handlers.get(channel);
        if (handler == null) {
            result.b();
            return;
        }
        handler.q(new o_2(method, arguments), result);
    }
}
