/*
 * Holds the checked-collect state of WrappedFlow across a suspension. invokeSuspend stores the
 * result, sets the top bit of the label to mark a resume, and calls owner.collect with a null
 * collector. The kind test in collect routes the call back to the checked path.
 */
package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CheckedCollectFrame extends ContinuationImpl {
    public Object result;
    public int label;
    public C0.WrappedFlow flow;
    public FlowCollector collector;
    public W2.SafeCollector wrapper;
    /**
     * owner is the source being resumed. flow, collector and wrapper hold its state across a
     * suspension.
     */
    public final C0.WrappedFlow owner;

    public CheckedCollectFrame(C0.WrappedFlow source, Continuation completion) {
        super(completion);
        owner = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.collect(null, this);
    }
}
