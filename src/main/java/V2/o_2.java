package V2;

import D.z_2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class o_2 extends ContinuationImpl {
    public Ref.ObjectRef m;
    public z_2 n;
    public Object o;
    public int p;

    @Override
    public final Object invokeSuspend(Object result) {
        o = result;
        p |= 0x80000000;
        // Re-enters r.c. The state it needs stays in m and n.
        return r.c(null, this);
    }

    public o_2(Continuation completion) {
        super(completion);
    }
}
