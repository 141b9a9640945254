package app.printing;

import java.util.Map;

/**
 * Runs on whatever thread posts it and hands the stored map to result.c.
 */
public final class ResultReplyTask implements Runnable {
    public final int kind;
    public final n2.i_2 result;
    public final Map arguments;

    public ResultReplyTask(n2.i_2 result, Map arguments, int kind) {
        this.kind = kind;
        this.result = result;
        this.arguments = arguments;
    }

    @Override
    public final void run() {
        // Both branches make the same call, so kind does not change what run does.
        switch(kind) {
            case 0: {
                Map resultMap = this.arguments;
                n2.i_2 it = this.result;
                it.c(resultMap);
                return;
            }
            default: {
                Map body = this.arguments;
                n2.i_2 it = this.result;
                it.c(body);
                return;
            }
        }
    }
}
