/*
 * The frame for ForwardingCollector.emit. invokeSuspend stores the result, sets the top bit of the
 * label and calls owner.emit with a null value, so a resumed emit gets no value through its
 * argument.
 */
package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ForwardingFrame extends ContinuationImpl {
    public u2.ForwardingCollector collector;
    public Object result;
    public int label;
    public Object value;
    /**
     * owner is the owner being resumed, and value keeps intermediate state between suspensions.
     */
    public final u2.ForwardingCollector owner;

    public ForwardingFrame(u2.ForwardingCollector owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.emit(null, this);
    }
}
