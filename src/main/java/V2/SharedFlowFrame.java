/*
 * Holds SharedFlow.collect's state across both kinds of suspension, parked on an empty slot or
 * inside the collector's emit: flow, collector, slot, job and the value in hand. Resuming stores
 * the result and sets the top bit on label before collect is entered again with this frame.
 */
package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.Job;

public final class SharedFlowFrame extends ContinuationImpl {
    public SharedFlow flow;
    public FlowCollector collector;
    public SharedFlowSlot slot;
    public Job job;
    public Object value;
    public Object result;
    public int label;
    public final SharedFlow owner;

    public SharedFlowFrame(SharedFlow owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        // The value owner.collect returns is dropped and suspension is always reported, so no
        // direct result is passed on from here.
        owner.collect(null, this);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
