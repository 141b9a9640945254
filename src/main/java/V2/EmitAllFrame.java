/*
 * Holds the state of FlowOperators.emitAll across suspensions. Label 1 means it waits on hasNext
 * and label 2 means it waits on emit. The top bit that invokeSuspend sets tells emitAll the frame
 * is being resumed, not passed in by a caller.
 */
package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ReceiveChannel;

public final class EmitAllFrame extends ContinuationImpl {
    public FlowCollector collector;
    public ReceiveChannel channel;
    public ChannelIterator iterator;
    public boolean consume;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        // Re-enters FlowOperators.emitAll with empty arguments. The state it needs stays in
        // collector, channel, iterator and consume.
        return FlowOperators.emitAll(null, null, false, this);
    }

    public EmitAllFrame(Continuation completion) {
        super(completion);
    }
}
