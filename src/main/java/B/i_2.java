package B;

import V2.a_2;
import V2.d;
import V2.e_2;
import W2.n_2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * A flow that collects its upstream into the collector through a n_2, which refuses values once the
 * collection has ended.
 */
public final class i_2 implements d {
    public final d upstream;

    public i_2(d upstream) {
        this.upstream = upstream;
    }

    @Override
    public Object o(e_2 collector, Continuation cont) {
        a_2 frame;
        if (cont instanceof a_2 && (((a_2) cont).p & Integer.MIN_VALUE) != 0) {
            frame = (a_2) cont;
            frame.p -= Integer.MIN_VALUE;
        } else {
            frame = new a_2(this, cont);
        }
        try {
            switch (frame.p) {
                case 0:
                    ResultKt.throwOnFailure(frame.n);
                    frame.m = new n_2(collector);
                    frame.p = 1;
                    if (this.upstream.o(frame.m, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return CoroutineSingletons.COROUTINE_SUSPENDED;
                    }
                    break;
                case 1:
                    ResultKt.throwOnFailure(frame.n);
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        } catch (Throwable e) {
            if (frame.m != null) {
                frame.m.end();
            }
            throw e;
        }
        frame.m.end();
        return Unit.INSTANCE;
    }
}
