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
public final class c_2 implements e_2 {
    public final SendChannel channel;

    public c_2(SendChannel channel) {
        this.channel = channel;
    }

    @Override
    public Object a(Object value, Continuation cont) {
        b_2 frame;
        if (cont instanceof b_2 && (((b_2) cont).p & Integer.MIN_VALUE) != 0) {
            frame = (b_2) cont;
            frame.p -= Integer.MIN_VALUE;
        } else {
            // Coroutine code always hands in a ContinuationImpl.
            frame = new b_2(this, (ContinuationImpl) cont);
        }
        switch (frame.p) {
            case 0:
                ResultKt.throwOnFailure(frame.n);
                frame.m = this.channel;
                frame.p = 1;
                if (this.channel.send(value, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(frame.n);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
