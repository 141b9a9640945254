package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class n_2 extends ContinuationImpl {
    public u2.n_2 m;
    public Object n;
    public int o;
    public Object q;
    /**
     * p is the owner being resumed, and q keeps intermediate state between suspensions.
     */
    public final u2.n_2 p;

    public n_2(u2.n_2 owner, Continuation completion) {
        super(completion);
        p = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        n = result;
        o |= 0x80000000;
        return p.a(null, this);
    }
}
