/*
 * Holds the state of FlowOperators.first while its flow is suspended. invokeSuspend sets the top
 * bit of the label, so first treats the frame as a resume and reads first and collector from it
 * instead of from its null flow argument.
 */
package V2;

import D.FirstCollector;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class FirstFrame extends ContinuationImpl {
    public Ref.ObjectRef first;
    public FirstCollector collector;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        // Re-enters FlowOperators.first. The state it needs stays in first and collector.
        return FlowOperators.first(null, this);
    }

    public FirstFrame(Continuation completion) {
        super(completion);
    }
}
