/*
 * Turns each emitted value into a Channel.send, so a full channel suspends the emitting flow until
 * there is room. The suspended call is kept in a SendingCollectorFrame, which re-enters emit when
 * the send completes.
 */
package V2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.SendChannel;

/**
 * A collector that sends each value into a channel, suspending while the channel is full.
 */
public final class SendingCollector implements FlowCollector {
    public final SendChannel channel;

    public SendingCollector(SendChannel channel) {
        this.channel = channel;
    }

    @Override
    public Object emit(Object value, Continuation cont) {
        SendingCollectorFrame frame;
        // Resumption check: only this frame type with the top bit set continues an earlier call,
        // and removing the bit gives back label 1.
        if (cont instanceof SendingCollectorFrame && (((SendingCollectorFrame) cont).label & Integer.MIN_VALUE) != 0) {
            frame = (SendingCollectorFrame) cont;
            frame.label -= Integer.MIN_VALUE;
        } else {
            // Coroutine code always hands in a ContinuationImpl.
            frame = new SendingCollectorFrame(this, (ContinuationImpl) cont);
        }
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                frame.channel = this.channel;
                // Label 1 is stored before sending, so a resumed call goes to the second case
                // instead of sending the value twice.
                frame.label = 1;
                if (this.channel.send(value, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
                break;
            // throwOnFailure rethrows a failed send, for instance to a closed channel, into the
            // flow that emitted the value.
            case 1:
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
