/*
 * emit stores the value in the shared Ref and then always throws an AbortFlowException owned by
 * this collector. FlowOperators.first catches that exception and reads the stored value.
 */
package D;

import V2.FlowCollector;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.flow.internal.AbortFlowException;

/**
 * Keeps the first value it is given, then stops the collection that gave it.
 */
public final class FirstCollector implements FlowCollector {
    public final Ref.ObjectRef first;

    public FirstCollector(Ref.ObjectRef first) {
        this.first = first;
    }

    @Override
    public Object emit(Object value, Continuation completion) {
        this.first.element = value;
        throw new AbortFlowException(this);
    }
}
