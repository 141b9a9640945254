/*
 * Holds PassThroughCollector.emit's state between a suspension and its resumption. On resume it
 * stores the result, sets the top bit of label and calls owner.emit with this frame; in that
 * resumed state the value argument is never read.
 */
package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PassThroughFrame extends ContinuationImpl {
    public PassThroughCollector collector;
    public Object value;
    public Object result;
    public int label;
    /**
     * owner is the owner being resumed. collector keeps a reference of the same type across a
     * suspension.
     */
    public final PassThroughCollector owner;

    public PassThroughFrame(PassThroughCollector owner, Continuation completion) {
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
