/*
 * Forwards each value unchanged to downstream as one suspendable step. Its progress is recorded in
 * a PassThroughFrame so that, if downstream suspends, the frame can re-enter emit and finish the
 * step.
 */
package V2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * A collector that passes each value on downstream.
 */
public final class PassThroughCollector implements FlowCollector {
    public final FlowCollector downstream;

    public PassThroughCollector(FlowCollector downstream) {
        this.downstream = downstream;
    }

    @Override
    public Object emit(Object value, Continuation cont) {
        PassThroughFrame frame;
        // Only a PassThroughFrame with the top bit set is this call resuming. The bit is cleared
        // to get back the state, e.g. 1 | 0x80000000 gives 1 again. Any other continuation belongs
        // to the caller and gets a new frame wrapped around it.
        if (cont instanceof PassThroughFrame && (((PassThroughFrame) cont).label & Integer.MIN_VALUE) != 0) {
            frame = (PassThroughFrame) cont;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new PassThroughFrame(this, cont);
        }
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                frame.collector = this;
                frame.value = value;
                frame.label = 1;
                if (this.downstream.emit(value, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
                break;
            // The downstream outcome arrives as the result: throwOnFailure rethrows a failure,
            // otherwise the step ends with Unit.
            case 1:
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
