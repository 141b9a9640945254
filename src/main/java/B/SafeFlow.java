/*
 * collect runs as a suspend state machine. Label 0 wraps the collector in a SafeCollector and
 * collects upstream into it, and label 1 is the resume after upstream suspended. A SafeFlowFrame
 * counts as a resume only when the top bit of its label is set. The wrapper's end() runs once
 * upstream finishes or throws, and never while it is suspended.
 */
package B;

import V2.Flow;
import V2.FlowCollector;
import V2.SafeFlowFrame;
import W2.SafeCollector;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * A flow that collects its upstream into the collector through a SafeCollector, which refuses values once the
 * collection has ended.
 */
public final class SafeFlow implements Flow {
    public final Flow upstream;

    public SafeFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation cont) {
        SafeFlowFrame frame;
        // Without the top bit the frame belongs to another call, so a new frame is made. Clearing
        // the bit restores the saved label.
        if (cont instanceof SafeFlowFrame && (((SafeFlowFrame) cont).label & Integer.MIN_VALUE) != 0) {
            frame = (SafeFlowFrame) cont;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SafeFlowFrame(this, cont);
        }
        try {
            switch (frame.label) {
                case 0:
                    ResultKt.throwOnFailure(frame.result);
                    frame.collector = new SafeCollector(collector);
                    frame.label = 1;
                    if (this.upstream.collect(frame.collector, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return CoroutineSingletons.COROUTINE_SUSPENDED;
                    }
                    break;
                case 1:
                    ResultKt.throwOnFailure(frame.result);
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        } catch (Throwable e) {
            if (frame.collector != null) {
                frame.collector.end();
            }
            throw e;
        }
        frame.collector.end();
        return Unit.INSTANCE;
    }
}
