package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Kotlin continuation frame for o.o. m keeps state across a suspension, n receives the resumed
 * result, and p holds the label.
 */
public final class a_2 extends ContinuationImpl {
    public W2.n_2 m;
    public Object n;
    public int p;
    public final B.i_2 o;

    public a_2(B.i_2 source, Continuation completion) {
        super(completion);
        o = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        n = result;
        // mark the call as a resumption
        p |= 0x80000000;
        return o.o(null, this);
    }
}
