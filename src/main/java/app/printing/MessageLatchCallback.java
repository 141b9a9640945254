/*
 * Handler callback that stores each message's what code in a shared AtomicInteger and then
 * releases a CountDownLatch, so a thread waiting on the latch can read which code arrived.
 */
package app.printing;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class MessageLatchCallback implements Handler.Callback {
    public final AtomicInteger lastWhat;
    public final CountDownLatch latch;

    public MessageLatchCallback(AtomicInteger lastWhat, CountDownLatch latch) {
        this.lastWhat = lastWhat;
        this.latch = latch;
    }

    @Override
    public final boolean handleMessage(Message message) {
        int what = message.what;
        // This is set before countDown so that a thread released from await sees this message's
        // code, because CountDownLatch orders actions before countDown ahead of a returning await.
        this.lastWhat.set(what);
        this.latch.countDown();
        return true;
    }
}
