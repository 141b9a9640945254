package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class m_2 extends ContinuationImpl {
    public Object m;
    public int n;
    public u2.n_2 p;
    /**
     * o is the source being resumed, and p keeps its saved state across a suspension.
     */
    public final C0.b_2 o;

    public m_2(C0.b_2 source, Continuation completion) {
        super(completion);
        o = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        m = result;
        n |= 0x80000000;
        return o.o(null, this);
    }
}
