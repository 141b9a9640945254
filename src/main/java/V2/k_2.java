package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class k_2 extends ContinuationImpl {
    public l_2 m;
    public Object n;
    public Object o;
    public int q;
    /**
     * p is the owner being resumed. m keeps a reference of the same type across a suspension.
     */
    public final l_2 p;

    public k_2(l_2 owner, Continuation completion) {
        super(completion);
        p = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.o = result;
        q |= 0x80000000;
        return p.a(null, this);
    }
}
