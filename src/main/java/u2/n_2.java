package u2;

import V2.e_2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * A collector that passes each value on downstream.
 */
public final class n_2 implements e_2 {
    public final e_2 downstream;

    public n_2(e_2 downstream) {
        this.downstream = downstream;
    }

    @Override
    public Object a(Object value, Continuation cont) {
        V2.n_2 frame;
        if (cont instanceof V2.n_2 && (((V2.n_2) cont).o & Integer.MIN_VALUE) != 0) {
            frame = (V2.n_2) cont;
            frame.o -= Integer.MIN_VALUE;
        } else {
            frame = new V2.n_2(this, cont);
        }
        switch (frame.o) {
            case 0:
                ResultKt.throwOnFailure(frame.n);
                frame.m = this;
                frame.q = value;
                frame.o = 1;
                if (this.downstream.a(value, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(frame.n);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
