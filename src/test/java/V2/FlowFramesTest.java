/*
 * Runs the flow classes, collectors and frames under runBlocking and real dispatchers. The tests
 * check that suspended calls resume through their frames, that failures and cancellations end
 * collections as expected, and that wrapping collectors refuse late values. FlowOperators,
 * B.SafeFlow and C0.WrappedFlow are checked only through what these tests assert.
 */
package V2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.YieldKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;
import org.junit.Test;

/**
 * Each frame resumes its owner: the owners run under kotlinx.coroutines, with real suspension.
 */
public class FlowFramesTest {
    /**
     * Runs a block to completion on the test thread and returns its result, rethrowing its
     * failure.
     */
    static Object run(Function2<CoroutineScope, kotlin.coroutines.Continuation<? super Object>, Object> block) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    /**
     * A collector that records each value and never suspends.
     */
    static FlowCollector recorder(List<Object> values) {
        return (value, cont) -> {
            values.add(value);
            return Unit.INSTANCE;
        };
    }

    @Test
    public void everyFrameResumesItsOwnerThroughARendezvousChannel() throws Exception {
        // Each send waits for the receiver, so every frame of the chain suspends and is resumed.
        Flow flow = new C0.WrappedFlow(0, new C0.WrappedFlow(1, new B.SafeFlow(new ValuesFlow(1, 2, 3))));
        // Capacity 0 makes a rendezvous channel, so a send cannot finish until emitAll takes the
        // value.
        Channel channel = ChannelKt.Channel(0, BufferOverflow.SUSPEND, null);
        List<Object> received = new ArrayList<>();
        run((scope, cont) -> {
            Job producer = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (s, c) -> flow.collect(new PassThroughCollector(new SendingCollector(channel)), c));
            // Closing the channel when the producer completes, with its failure if there is one,
            // is what lets emitAll return; without it the test would hang.
            producer.invokeOnCompletion(cause -> {
                channel.close(cause);
                return Unit.INSTANCE;
            });
            // The consumer runs in this blocking coroutine, while the launched producer
            // interleaves with it on the same thread.
            return FlowOperators.emitAll(recorder(received), channel, false, cont);
        });
        assertEquals(List.of(1, 2, 3), received);
    }

    @Test
    public void emitAllWithConsumeCancelsTheChannelWhenTheCollectorFails() throws Exception {
        // Capacity 8 lets the producer send both values without waiting for a receiver.
        Channel channel = ChannelKt.Channel(8, BufferOverflow.SUSPEND, null);
        IllegalStateException failure = new IllegalStateException("collector failed");
        assertThrows(IllegalStateException.class, () -> run((scope, cont) -> {
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (s, c) -> new ValuesFlow(1, 2).collect(new SendingCollector(channel), c));
            // The collector throws on the first value. The test expects that failure to come out
            // of run, and the channel to be closed afterwards because consume is true.
            return FlowOperators.emitAll(new ThrowingCollector(failure), channel, true, cont);
        }));
        assertTrue(channel.isClosedForReceive());
    }

    @Test
    public void invokeSafelyAddsTheCauseToADifferentFailure() throws Exception {
        RuntimeException cause = new RuntimeException("upstream");
        // When the action fails with a different throwable, the cause must be attached to it as
        // its only suppressed exception.
        IllegalStateException thrown = assertThrows(IllegalStateException.class, () -> run((scope, cont) ->
                FlowOperators.invokeSafely(recorder(new ArrayList<>()), (collector, c, frame) -> {
                    throw new IllegalStateException("action");
                }, cause, cont)));
        assertArrayEquals(new Throwable[]{cause}, thrown.getSuppressed());

        // When the action throws the cause itself, nothing is added, since a throwable cannot
        // suppress itself.
        RuntimeException same = assertThrows(RuntimeException.class, () -> run((scope, cont) ->
                FlowOperators.invokeSafely(recorder(new ArrayList<>()), (collector, c, frame) -> {
                    throw cause;
                }, cause, cont)));
        assertEquals(0, same.getSuppressed().length);

        // An action that suspends first is resumed through its frame and finishes normally.
        assertSame(Unit.INSTANCE, run((scope, cont) ->
                FlowOperators.invokeSafely(recorder(new ArrayList<>()), (collector, c, frame) -> YieldKt.yield((InvokeSafelyFrame) frame), null, cont)));
    }

    @Test
    public void firstTakesOneValueAndStopsTheFlow() throws Exception {
        List<Object> after = new ArrayList<>();
        // A flow that would carry on after its first emit, recording that it did.
        Flow flow = (collector, cont) -> {
            Object result = collector.emit("first", cont);
            after.add("went on");
            return result;
        };
        assertEquals("first", run((scope, cont) -> FlowOperators.first(flow, cont)));
        // An empty list shows that first stopped the flow inside emit, before emit could return.
        assertTrue(after.isEmpty());

        // An empty flow that suspends before it ends.
        assertThrows(NoSuchElementException.class, () -> run((scope, cont) -> FlowOperators.first((collector, c) -> YieldKt.yield(c), cont)));
    }

    @Test
    public void sharedFlowHandsValuesToCollectorsThatCameFirst() throws Exception {
        SharedFlow flow = new SharedFlow();
        List<Object> received = Collections.synchronizedList(new ArrayList<>());
        CompletableDeferred<Object> two = CompletableDeferredKt.CompletableDeferred((Job) null);
        // With no slot registered yet, this value goes to nobody; a null completion is fine
        // because SharedFlow.emit never reads it.
        flow.emit("before anyone came", null);
        // UNDISPATCHED runs the collector up to its first suspension on this thread, so its slot
        // exists before the next emit.
        Job collector = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getDefault(), CoroutineStart.UNDISPATCHED,
                (scope, cont) -> flow.collect((value, c) -> {
                    received.add(value);
                    if (received.size() == 2) {
                        two.complete(Unit.INSTANCE);
                    }
                    return Unit.INSTANCE;
                }, cont));
        flow.emit(1, null);
        flow.emit(2, null);
        // Waits until the collector, running on the default dispatcher, has taken both values.
        run((scope, cont) -> two.await(cont));
        assertEquals(List.of(1, 2), received);

        // Cancelling the waiting collector frees its slot.
        run((scope, cont) -> kotlinx.coroutines.JobKt.cancelAndJoin(collector, cont));
        assertTrue(flow.slots.isEmpty());
    }

    @Test
    public void checkedWrappersRefuseValuesAfterTheirCollectionEnded() throws Exception {
        // Both wrappers get the same check: the collector handed to upstream is kept and used
        // again after collect has returned.
        for (boolean safe : new boolean[]{true, false}) {
            FlowCollector[] given = new FlowCollector[1];
            Flow upstream = (collector, cont) -> {
                given[0] = collector;
                return collector.emit(1, cont);
            };
            List<Object> received = new ArrayList<>();
            run((scope, cont) -> (safe ? new B.SafeFlow(upstream) : new C0.WrappedFlow(0, upstream)).collect(recorder(received), cont));
            assertEquals(List.of(1), received);
            // A null continuation is passed because the test expects a throw, not a suspension.
            assertThrows(IllegalStateException.class, () -> given[0].emit(2, null));
        }
        Exception stored = new Exception("stored");
        // A checked exception comes out of emit as the same instance, not wrapped.
        assertSame(stored, assertThrows(Exception.class, () -> new ThrowingCollector(stored).emit(1, null)));
    }
}
