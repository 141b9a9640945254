/*
 * The frame for the forwarding path of WrappedFlow. invokeSuspend stores the result, sets the top
 * bit of the label and calls owner.collect, and the kind test there sends the call back to that
 * path.
 */
package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ForwardedCollectFrame extends ContinuationImpl {
    public Object result;
    public int label;
    public u2.ForwardingCollector wrapper;
    /**
     * owner is the source being resumed, and wrapper keeps its saved state across a suspension.
     */
    public final C0.WrappedFlow owner;

    public ForwardedCollectFrame(C0.WrappedFlow source, Continuation completion) {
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
