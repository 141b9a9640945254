/*
 * Runnable that answers a Flutter MethodChannel.Result with a prepared map. Its kind field is
 * stored, but every kind produces the same reply.
 */
package app.printing;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Runs on whatever thread posts it and hands the stored map to result.success.
 */
public final class ResultReplyTask implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;
    public final Map arguments;

    public ResultReplyTask(MethodChannel.Result result, Map arguments, int kind) {
        this.kind = kind;
        this.result = result;
        this.arguments = arguments;
    }

    @Override
    public final void run() {
        // Both branches pass the same map to result.success, so kind does not change the outcome.
        // Run each instance at most once, because a Result accepts only one reply.
        switch(kind) {
            case 0: {
                this.result.success(this.arguments);
                return;
            }
            default: {
                this.result.success(this.arguments);
                return;
            }
        }
    }
}
