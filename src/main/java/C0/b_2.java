package C0;

import V2.d;
import V2.e_2;
import V2.j_2;
import V2.m_2;
import W2.n_2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * A flow that collects its upstream into the collector through a wrapper: kind 0 wraps it in a
 * n_2, which refuses values after the collection ended; kind 1 in a u2.n_2, which passes each value
 * on.
 */
public final class b_2 implements d {
    public final int kind;
    public final d upstream;

    public b_2(int kind, d upstream) {
        this.kind = kind;
        this.upstream = upstream;
    }

    @Override
    public Object o(e_2 collector, Continuation cont) {
        return this.kind == 0 ? collectChecked(collector, cont) : collectForwarded(collector, cont);
    }

    private Object collectChecked(e_2 collector, Continuation cont) {
        j_2 frame;
        if (cont instanceof j_2 && (((j_2) cont).n & Integer.MIN_VALUE) != 0) {
            frame = (j_2) cont;
            frame.n -= Integer.MIN_VALUE;
        } else {
            frame = new j_2(this, cont);
        }
        try {
            switch (frame.n) {
                case 0:
                    ResultKt.throwOnFailure(frame.m);
                    frame.p = this;
                    frame.q = collector;
                    frame.r = new n_2(collector);
                    frame.n = 1;
                    if (this.upstream.o(frame.r, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return CoroutineSingletons.COROUTINE_SUSPENDED;
                    }
                    break;
                case 1:
                    ResultKt.throwOnFailure(frame.m);
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        } catch (Throwable e) {
            if (frame.r != null) {
                frame.r.end();
            }
            throw e;
        }
        frame.r.end();
        return Unit.INSTANCE;
    }

    private Object collectForwarded(e_2 collector, Continuation cont) {
        m_2 frame;
        if (cont instanceof m_2 && (((m_2) cont).n & Integer.MIN_VALUE) != 0) {
            frame = (m_2) cont;
            frame.n -= Integer.MIN_VALUE;
        } else {
            frame = new m_2(this, cont);
        }
        switch (frame.n) {
            case 0:
                ResultKt.throwOnFailure(frame.m);
                frame.p = new u2.n_2(collector);
                frame.n = 1;
                if (this.upstream.o(frame.p, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(frame.m);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
