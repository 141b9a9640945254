/*
 * collect chooses one of two suspend state machines by kind. Each has its own frame type, whose
 * invokeSuspend calls collect again, so a resume passes through the same kind test. In both, label
 * 0 wraps the collector and collects upstream into the wrapper, and label 1 resumes after upstream
 * suspended. Only the checked path ends its wrapper, after upstream returns or throws. The
 * forwarded path does no cleanup.
 */
package C0;

import V2.CheckedCollectFrame;
import V2.Flow;
import V2.FlowCollector;
import V2.ForwardedCollectFrame;
import W2.SafeCollector;

import u2.ForwardingCollector;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * A flow that collects its upstream into the collector through a wrapper: kind 0 wraps it in a
 * SafeCollector, which refuses values after the collection ended; kind 1 in a ForwardingCollector,
 * which passes each value on.
 */
public final class WrappedFlow implements Flow {
    public final int kind;
    public final Flow upstream;

    public WrappedFlow(int kind, Flow upstream) {
        this.kind = kind;
        this.upstream = upstream;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation cont) {
        return this.kind == 0 ? collectChecked(collector, cont) : collectForwarded(collector, cont);
    }

    private Object collectChecked(FlowCollector collector, Continuation cont) {
        CheckedCollectFrame frame;
        // A frame counts as a resume only when the top bit of its label is set. Otherwise a new
        // frame is made around cont.
        if (cont instanceof CheckedCollectFrame && (((CheckedCollectFrame) cont).label & Integer.MIN_VALUE) != 0) {
            frame = (CheckedCollectFrame) cont;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new CheckedCollectFrame(this, cont);
        }
        try {
            switch (frame.label) {
                case 0:
                    ResultKt.throwOnFailure(frame.result);
                    frame.flow = this;
                    frame.collector = collector;
                    frame.wrapper = new SafeCollector(collector);
                    // The label is set before upstream runs, so a resume lands in case 1, which
                    // reads the wrapper back from the frame.
                    frame.label = 1;
                    if (this.upstream.collect(frame.wrapper, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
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
            // wrapper is null when the failure came from throwOnFailure before the wrapper was
            // made.
            if (frame.wrapper != null) {
                frame.wrapper.end();
            }
            throw e;
        }
        // Reached only after upstream returned without suspending or was resumed, never on the
        // path that returns COROUTINE_SUSPENDED.
        frame.wrapper.end();
        return Unit.INSTANCE;
    }

    private Object collectForwarded(FlowCollector collector, Continuation cont) {
        ForwardedCollectFrame frame;
        if (cont instanceof ForwardedCollectFrame && (((ForwardedCollectFrame) cont).label & Integer.MIN_VALUE) != 0) {
            frame = (ForwardedCollectFrame) cont;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new ForwardedCollectFrame(this, cont);
        }
        // There is no try block here, so a failure from upstream or from the resumed result goes
        // straight up.
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                frame.wrapper = new ForwardingCollector(collector);
                frame.label = 1;
                if (this.upstream.collect(frame.wrapper, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
