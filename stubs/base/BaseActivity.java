/*
 * Stand-in for the Flutter engine's activity (a host program, not served here): an Activity that
 * keeps one method-call handler per channel name and hands it each call from the Dart side.
 */
package base;

import android.app.Activity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends Activity {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    // Registers the handler of one channel; a later call for the same channel replaces it.
    public final void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        this.handlers.put(channel, handler);
    }

    // Delivers a call from the Dart side; a channel without a handler answers "not implemented".
    public final void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = this.handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        // A handler that throws throws out of this method, whereas Flutter's MethodChannel catches
        // the exception and answers the call with an error.
        handler.onMethodCall(new MethodCall(method, arguments), result);
    }
}
