package app.printing;

import java.util.LinkedHashMap;

public final class ResultPoster implements Runnable {
    public final int taskType;
    public final n2.i_2 callback;
    public final LinkedHashMap result;

    public ResultPoster(n2.i_2 callback, LinkedHashMap linkedHashMap, int taskType) {
        this.taskType = taskType;
        this.callback = callback;
        this.result = linkedHashMap;
    }

    @Override
    public final void run() {
        // Both branches make the same call, so taskType does not change what the callback
        // receives.
        switch (this.taskType) {
            case 0:
                this.callback.c(this.result);
                return;
            default:
                this.callback.c(this.result);
                return;
        }
    }
}
