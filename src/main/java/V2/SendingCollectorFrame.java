/*
 * Continuation frame for SendingCollector.emit, resumed when a suspended Channel.send completes.
 * channel keeps the target across the suspension and label holds the state, with its top bit set
 * on each resume; completion is the ContinuationImpl the caller gave.
 */
package V2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.SendChannel;

public final class SendingCollectorFrame extends ContinuationImpl {
    public SendChannel channel;
    public Object result;
    public int label;
    public final SendingCollector owner;

    public SendingCollectorFrame(SendingCollector owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The result is stored before re-entering owner.emit, whose null argument leaves the saved
        // state to this frame.
        this.result = result;
        label |= 0x80000000;
        return owner.emit(null, this);
    }
}
