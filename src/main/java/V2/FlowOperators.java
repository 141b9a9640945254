/*
 * Three suspend operators share one shape. A frame of the operator's own type with the top bit of
 * its label set is a resume, and any other continuation gets a new frame. The label is set before
 * each call that may suspend, so a resume enters the right step. invokeSafely runs an action and
 * keeps an earlier cause attached to a later failure, emitAll pulls a channel into a collector,
 * and first stops a flow after one value and returns that value.
 */
package V2;

import D.FirstCollector;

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
 * Flow operators written as suspend state machines. Each keeps its state in its frame
 * (InvokeSafelyFrame, EmitAllFrame, FirstFrame); a frame re-enters its operator with null
 * arguments and the label's top bit set.
 */
public final class FlowOperators {
    /**
     * Compared by identity with what every call that may suspend returns.
     */
    static final Object SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
    // The first value's slot before any value came.
    static final Object NONE = new Object();

    /**
     * Runs action(collector, cause). A throwable from it other than cause gets cause added as
     * suppressed.
     */
    public static Object invokeSafely(FlowCollector collector, Function3 action, Throwable cause, Continuation cont) {
        InvokeSafelyFrame frame;
        if (cont instanceof InvokeSafelyFrame && (((InvokeSafelyFrame) cont).label & Integer.MIN_VALUE) != 0) {
            frame = (InvokeSafelyFrame) cont;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new InvokeSafelyFrame(cont);
        }
        try {
            switch (frame.label) {
                case 0:
                    ResultKt.throwOnFailure(frame.result);
                    // cause is saved in the frame because a resumed call gets no cause argument,
                    // and the catch below still needs it.
                    frame.cause = cause;
                    frame.label = 1;
                    if (action.invoke(collector, cause, frame) == SUSPENDED) {
                        return SUSPENDED;
                    }
                    break;
                case 1:
                    cause = frame.cause;
                    ResultKt.throwOnFailure(frame.result);
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        } catch (Throwable e) {
            // A throwable cannot suppress itself, so a rethrown cause passes on unchanged. An
            // action that throws an IOException while cause is X ends as that IOException with X
            // suppressed.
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
    public static Object emitAll(FlowCollector collector, ReceiveChannel channel, boolean consume, Continuation cont) {
        EmitAllFrame frame;
        if (cont instanceof EmitAllFrame && (((EmitAllFrame) cont).label & Integer.MIN_VALUE) != 0) {
            frame = (EmitAllFrame) cont;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new EmitAllFrame(cont);
        }
        Object result = frame.result;
        ChannelIterator iterator;
        // On a fresh call the arguments go into the frame and the iterator is made once. On a
        // resume all four values come back from the frame, and the arguments are ignored.
        if (frame.label == 0) {
            ResultKt.throwOnFailure(result);
            frame.collector = collector;
            frame.channel = channel;
            frame.consume = consume;
            iterator = channel.iterator();
            frame.iterator = iterator;
        } else {
            collector = frame.collector;
            channel = frame.channel;
            consume = frame.consume;
            iterator = frame.iterator;
        }
        try {
            switch (frame.label) {
                case 0:
                    break;
                case 1:
                case 2:
                    // A failed hasNext or emit throws here when resumed, and that reaches the
                    // catch, so a consumed channel is still cancelled.
                    ResultKt.throwOnFailure(result);
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            while (true) {
                // result holds hasNext's answer when the frame resumed from it.
                if (frame.label != 1) {
                    frame.label = 1;
                    result = iterator.hasNext(frame);
                    if (result == SUSPENDED) {
                        return SUSPENDED;
                    }
                }
                if (!(Boolean) result) {
                    break;
                }
                // Label 2 marks a pending emit. After its resume the label is not 1, so the loop
                // asks hasNext again. For a channel that holds a and b and is then closed: hasNext
                // true, emit a, hasNext true, emit b, hasNext false, break.
                frame.label = 2;
                if (collector.emit(iterator.next(), frame) == SUSPENDED) {
                    return SUSPENDED;
                }
            }
        } catch (Throwable e) {
            if (consume) {
                // The failure becomes the cancel cause. On a normal end the channel is cancelled
                // with null.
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
    public static Object first(Flow flow, Continuation cont) {
        FirstFrame frame;
        if (cont instanceof FirstFrame && (((FirstFrame) cont).label & Integer.MIN_VALUE) != 0) {
            frame = (FirstFrame) cont;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new FirstFrame(cont);
        }
        Ref.ObjectRef first;
        FirstCollector collector;
        try {
            switch (frame.label) {
                case 0:
                    ResultKt.throwOnFailure(frame.result);
                    // Each call makes a new Ref and a new collector. Both go into the frame, so a
                    // resume after the flow suspended can still read the value.
                    first = new Ref.ObjectRef();
                    first.element = NONE;
                    collector = new FirstCollector(first);
                    frame.first = first;
                    frame.collector = collector;
                    frame.label = 1;
                    if (flow.collect(collector, frame) == SUSPENDED) {
                        return SUSPENDED;
                    }
                    break;
                case 1:
                    first = frame.first;
                    collector = frame.collector;
                    ResultKt.throwOnFailure(frame.result);
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        } catch (AbortFlowException e) {
            // Only the stop of this collector ends the collection here; another one goes on up.
            FlowExceptions_commonKt.checkOwnership(e, frame.collector);
            // The value was stored before the throw, so it is read from the frame's Ref.
            first = frame.first;
        }
        // A slot that still holds NONE means the flow completed without emitting anything.
        if (first.element == NONE) {
            throw new NoSuchElementException("Expected at least one element");
        }
        return first.element;
    }
}
