/*
 * Saves ValuesFlow.collect's collector and iterator across a suspended emit, so that on resume the
 * value after the one that suspended is emitted next; iterator is typed Object and cast back by
 * collect.
 */
package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ValuesFlowFrame extends ContinuationImpl {
    public Object result;
    public int label;
    public Object iterator;
    public FlowCollector collector;
    public final ValuesFlow owner;

    public ValuesFlowFrame(ValuesFlow source, Continuation completion) {
        super(completion);
        owner = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The result goes into result first, so it is already in place when owner.collect reads
        // this frame.
        this.result = result;
        label |= 0x80000000;
        return owner.collect(null, this);
    }
}
