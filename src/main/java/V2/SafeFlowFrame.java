/*
 * On resumption this frame stores the result, marks label with the top bit and re-enters
 * B.SafeFlow.collect with itself instead of a new continuation. The collector passed is null, so
 * everything the call continues from must already sit in this frame's fields.
 */
package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Kotlin continuation frame for SafeFlow.collect. collector keeps state across a suspension,
 * result receives the resumed result, and label holds the label.
 */
public final class SafeFlowFrame extends ContinuationImpl {
    public W2.SafeCollector collector;
    public Object result;
    public int label;
    public final B.SafeFlow owner;

    public SafeFlowFrame(B.SafeFlow source, Continuation completion) {
        super(completion);
        owner = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark the call as a resumption
        label |= 0x80000000;
        return owner.collect(null, this);
    }
}
