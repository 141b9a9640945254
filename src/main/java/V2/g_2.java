package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class g_2 extends ContinuationImpl {
    public Throwable m;
    public Object n;
    public int o;

    @Override
    public final Object invokeSuspend(Object result) {
        this.n = result;
        o |= 0x80000000;
        // Re-enters r.a. The throwable kept in m survives the suspension in this frame.
        return r.a(null, null, null, this);
    }

    public g_2(Continuation completion) {
        super(completion);
    }
}
