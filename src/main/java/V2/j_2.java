package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class j_2 extends ContinuationImpl {
    public Object m;
    public int n;
    public C0.b_2 p;
    public e_2 q;
    public W2.n_2 r;
    /**
     * o is the source being resumed. p, q and r hold its state across a suspension.
     */
    public final C0.b_2 o;

    public j_2(C0.b_2 source, Continuation completion) {
        super(completion);
        o = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.m = result;
        n |= 0x80000000;
        return o.o(null, this);
    }
}
