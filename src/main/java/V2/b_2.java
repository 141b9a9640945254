package V2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.SendChannel;

public final class b_2 extends ContinuationImpl {
    public SendChannel m;
    public Object n;
    public int p;
    public final c_2 o;

    public b_2(c_2 owner, ContinuationImpl completion) {
        super(completion);
        o = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The result is stored before re-entering o.a, whose null argument leaves the saved state
        // to this frame.
        this.n = result;
        p |= 0x80000000;
        return o.a(null, this);
    }
}
