package D;

import V2.e_2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.flow.internal.AbortFlowException;

/**
 * Keeps the first value it is given, then stops the collection that gave it.
 */
public final class z_2 implements e_2 {
    public final Ref.ObjectRef first;

    public z_2(Ref.ObjectRef first) {
        this.first = first;
    }

    @Override
    public Object a(Object value, Continuation completion) {
        this.first.element = value;
        throw new AbortFlowException(this);
    }
}
