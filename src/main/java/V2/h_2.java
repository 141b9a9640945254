package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class h_2 extends ContinuationImpl {
    public Object m;
    public int n;
    public Object p;
    public e_2 q;
    public final i_2 o;

    public h_2(i_2 source, Continuation completion) {
        super(completion);
        o = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The result goes into m first, so it is already in place when o.o reads this frame.
        this.m = result;
        n |= 0x80000000;
        return o.o(null, this);
    }
}
