/*
 * Runnable that delivers a prepared result map to a Flutter MethodChannel.Result when run;
 * PrintTaskRunnable passes it to runOnUiThread.
 */
package app.printing;

import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;

public final class ResultPoster implements Runnable {
    public final int taskType;
    public final MethodChannel.Result callback;
    public final LinkedHashMap result;

    public ResultPoster(MethodChannel.Result callback, LinkedHashMap result, int taskType) {
        this.taskType = taskType;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        // Both branches call success, so taskType does not change the outcome, and failure maps
        // also arrive through success, never through error.
        switch (this.taskType) {
            case 0:
                this.callback.success(this.result);
                return;
            default:
                this.callback.success(this.result);
                return;
        }
    }
}
