/*
 * Receives a Flow's values; FirstCollector stops the flow after one.
 */
package V2;

import kotlin.coroutines.Continuation;

public interface FlowCollector {
    /**
     * Takes one value. If the call suspends, completion resumes the caller.
     */
    Object emit(Object value, Continuation completion);
}
