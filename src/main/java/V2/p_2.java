package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.Job;

public final class p_2 extends ContinuationImpl {
    public q_2 m;
    public e_2 n;
    public s_2 o;
    public Job p;
    public Object q;
    public Object r;
    public int t;
    public final q_2 s;

    public p_2(q_2 owner, Continuation completion) {
        super(completion);
        s = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.r = result;
        t |= 0x80000000;
        // The value s.o returns is dropped and suspension is always reported, so no direct result
        // is passed on from here.
        s.o(null, this);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
