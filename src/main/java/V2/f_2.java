package V2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ReceiveChannel;

public final class f_2 extends ContinuationImpl {
    public e_2 m;
    public ReceiveChannel n;
    public ChannelIterator o;
    public boolean p;
    public Object q;
    public int r_2;

    @Override
    public final Object invokeSuspend(Object result) {
        this.q = result;
        r_2 |= 0x80000000;
        // Re-enters r.b with empty arguments. The state it needs stays in m, n, o and p.
        return r.b(null, null, false, this);
    }

    public f_2(Continuation completion) {
        super(completion);
    }
}
