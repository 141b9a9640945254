package V2;

import java.util.Arrays;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * A flow of the given values, emitted in order.
 */
public final class i_2 implements d {
    public final Object[] values;

    public i_2(Object... values) {
        this.values = values;
    }

    @Override
    public Object o(e_2 collector, Continuation cont) {
        h_2 frame;
        if (cont instanceof h_2 && (((h_2) cont).n & Integer.MIN_VALUE) != 0) {
            frame = (h_2) cont;
            frame.n -= Integer.MIN_VALUE;
        } else {
            frame = new h_2(this, cont);
        }
        switch (frame.n) {
            case 0:
                ResultKt.throwOnFailure(frame.m);
                frame.q = collector;
                frame.p = Arrays.asList(this.values).iterator();
                break;
            case 1:
                ResultKt.throwOnFailure(frame.m);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        Iterator values = (Iterator) frame.p;
        while (values.hasNext()) {
            frame.n = 1;
            if (frame.q.a(values.next(), frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }
        }
        return Unit.INSTANCE;
    }
}
