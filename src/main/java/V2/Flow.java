/*
 * The contract that SafeFlow, WrappedFlow and FlowOperators.first collect from.
 */
package V2;

import kotlin.coroutines.Continuation;

public interface Flow {
    /**
     * Returns a value or COROUTINE_SUSPENDED. If it suspends, completion is resumed later.
     */
    Object collect(FlowCollector collector, Continuation completion);
}
