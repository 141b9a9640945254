package V2;

import D.z_2;

import java.util.NoSuchElementException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.internal.AbortFlowException;
import kotlinx.coroutines.flow.internal.FlowExceptions_commonKt;

/**
 * Flow operators written as suspend state machines. Each keeps its state in its frame (g_2, f_2,
 * o_2); a frame re-enters its operator with null arguments and the label's top bit set.
 */
public final class r {
    static final Object SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
    // The first value's slot before any value came.
    static final Object NONE = new Object();

    /**
     * Runs action(collector, cause). A throwable from it other than cause gets cause added as
     * suppressed.
     */
    public static Object a(e_2 collector, Function3 action, Throwable cause, Continuation cont) {
        g_2 frame;
        if (cont instanceof g_2 && (((g_2) cont).o & Integer.MIN_VALUE) != 0) {
            frame = (g_2) cont;
            frame.o -= Integer.MIN_VALUE;
        } else {
            frame = new g_2(cont);
        }
        try {
            switch (frame.o) {
                case 0:
                    ResultKt.throwOnFailure(frame.n);
                    frame.m = cause;
                    frame.o = 1;
                    if (action.invoke(collector, cause, frame) == SUSPENDED) {
                        return SUSPENDED;
                    }
                    break;
                case 1:
                    cause = frame.m;
                    ResultKt.throwOnFailure(frame.n);
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        } catch (Throwable e) {
            if (cause != null && cause != e) {
                e.addSuppressed(cause);
            }
            throw e;
        }
        return Unit.INSTANCE;
    }

    /**
     * Emits every element of the channel until it closes. With consume the channel is cancelled
     * at the end, or on a failure.
     */
    public static Object b(e_2 collector, ReceiveChannel channel, boolean consume, Continuation cont) {
        f_2 frame;
        if (cont instanceof f_2 && (((f_2) cont).r_2 & Integer.MIN_VALUE) != 0) {
            frame = (f_2) cont;
            frame.r_2 -= Integer.MIN_VALUE;
        } else {
            frame = new f_2(cont);
        }
        Object result = frame.q;
        ChannelIterator iterator;
        if (frame.r_2 == 0) {
            ResultKt.throwOnFailure(result);
            frame.m = collector;
            frame.n = channel;
            frame.p = consume;
            iterator = channel.iterator();
            frame.o = iterator;
        } else {
            collector = frame.m;
            channel = frame.n;
            consume = frame.p;
            iterator = frame.o;
        }
        try {
            switch (frame.r_2) {
                case 0:
                    break;
                case 1:
                case 2:
                    ResultKt.throwOnFailure(result);
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            while (true) {
                // result holds hasNext's answer when the frame resumed from it.
                if (frame.r_2 != 1) {
                    frame.r_2 = 1;
                    result = iterator.hasNext(frame);
                    if (result == SUSPENDED) {
                        return SUSPENDED;
                    }
                }
                if (!(Boolean) result) {
                    break;
                }
                frame.r_2 = 2;
                if (collector.a(iterator.next(), frame) == SUSPENDED) {
                    return SUSPENDED;
                }
            }
        } catch (Throwable e) {
            if (consume) {
                ChannelsKt.cancelConsumed(channel, e);
            }
            throw e;
        }
        if (consume) {
            ChannelsKt.cancelConsumed(channel, null);
        }
        return Unit.INSTANCE;
    }

    /**
     * The flow's first value; its collection is stopped after it. An empty flow throws
     * NoSuchElementException.
     */
    public static Object c(d flow, Continuation cont) {
        o_2 frame;
        if (cont instanceof o_2 && (((o_2) cont).p & Integer.MIN_VALUE) != 0) {
            frame = (o_2) cont;
            frame.p -= Integer.MIN_VALUE;
        } else {
            frame = new o_2(cont);
        }
        Ref.ObjectRef first;
        z_2 collector;
        try {
            switch (frame.p) {
                case 0:
                    ResultKt.throwOnFailure(frame.o);
                    first = new Ref.ObjectRef();
                    first.element = NONE;
                    collector = new z_2(first);
                    frame.m = first;
                    frame.n = collector;
                    frame.p = 1;
                    if (flow.o(collector, frame) == SUSPENDED) {
                        return SUSPENDED;
                    }
                    break;
                case 1:
                    first = frame.m;
                    collector = frame.n;
                    ResultKt.throwOnFailure(frame.o);
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        } catch (AbortFlowException e) {
            // Only the stop of this collector ends the collection here; another one goes on up.
            FlowExceptions_commonKt.checkOwnership(e, frame.n);
            first = frame.m;
        }
        if (first.element == NONE) {
            throw new NoSuchElementException("Expected at least one element");
        }
        return first.element;
    }
}
