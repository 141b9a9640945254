/*
 * A cold flow over a fixed array: each collect walks the values from the start and emits them one
 * by one, suspending whenever the collector does. The iterator kept in a ValuesFlowFrame lets a
 * resumed call continue with the next value instead of starting over.
 */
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
public final class ValuesFlow implements Flow {
    public final Object[] values;

    public ValuesFlow(Object... values) {
        this.values = values;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation cont) {
        ValuesFlowFrame frame;
        if (cont instanceof ValuesFlowFrame && (((ValuesFlowFrame) cont).label & Integer.MIN_VALUE) != 0) {
            frame = (ValuesFlowFrame) cont;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new ValuesFlowFrame(this, cont);
        }
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                frame.collector = collector;
                // Arrays.asList views the array without copying it, so the iterator reads each
                // value as it is when reached.
                frame.iterator = Arrays.asList(this.values).iterator();
                break;
            case 1:
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        Iterator values = (Iterator) frame.iterator;
        // An empty array emits nothing and returns Unit at once. For (1, 2, 3) where the collector
        // suspends on 2, the resumed call comes through case 1 and emits only 3.
        while (values.hasNext()) {
            frame.label = 1;
            if (frame.collector.emit(values.next(), frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }
        }
        return Unit.INSTANCE;
    }
}
