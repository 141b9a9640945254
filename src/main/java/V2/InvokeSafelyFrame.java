/*
 * Continuation frame for FlowOperators.invokeSafely. Resuming stores the result, sets the top bit
 * of label, then calls invokeSafely again with a null collector, action and cause, so that call
 * must take all its state from this frame.
 */
package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InvokeSafelyFrame extends ContinuationImpl {
    public Throwable cause;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        // Re-enters FlowOperators.invokeSafely. The throwable kept in cause survives the
        // suspension in this frame.
        return FlowOperators.invokeSafely(null, null, null, this);
    }

    public InvokeSafelyFrame(Continuation completion) {
        super(completion);
    }
}
