package V2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * A collector that passes each value on downstream.
 */
public final class l_2 implements e_2 {
    public final e_2 downstream;

    public l_2(e_2 downstream) {
        this.downstream = downstream;
    }

    @Override
    public Object a(Object value, Continuation cont) {
        k_2 frame;
        if (cont instanceof k_2 && (((k_2) cont).q & Integer.MIN_VALUE) != 0) {
            frame = (k_2) cont;
            frame.q -= Integer.MIN_VALUE;
        } else {
            frame = new k_2(this, cont);
        }
        switch (frame.q) {
            case 0:
                ResultKt.throwOnFailure(frame.o);
                frame.m = this;
                frame.n = value;
                frame.q = 1;
                if (this.downstream.a(value, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(frame.o);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
