/*
 * A broadcast point with one queue per collector. emit appends the value to every registered slot
 * and wakes collectors parked on an empty queue. collect registers a slot, then loops taking
 * values from it and handing them to its collector, parking whenever the queue is empty. Both
 * sides touch slots and each slot only while holding this flow's monitor. A collector's slot is
 * removed whenever collect ends by a throwable, including cancellation.
 */
package V2;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * A hot flow that also takes values: each value emitted is handed to every collector that has come
 * by then, through its slot. Collecting never ends normally; it ends when the collector fails or
 * its Job is cancelled.
 */
public final class SharedFlow implements Flow, FlowCollector {
    /**
     * Slots of the collectors currently registered, in the order they came; guarded by this flow's
     * monitor.
     */
    public final List<SharedFlowSlot> slots = new ArrayList<>();

    @Override
    public Object emit(Object value, Continuation completion) {
        // Waiters are gathered under the lock but resumed after it, so a collector that runs at
        // once is not run inside the lock. emit never suspends and never reads completion; with no
        // slots the value is simply dropped.
        List<CancellableContinuation> waiters = new ArrayList<>();
        synchronized (this) {
            for (SharedFlowSlot slot : this.slots) {
                slot.values.add(value);
                if (slot.waiter != null) {
                    waiters.add(slot.waiter);
                    // Clearing the waiter makes a parked collector resume only once, even if more
                    // values arrive before it runs.
                    slot.waiter = null;
                }
            }
        }
        for (CancellableContinuation waiter : waiters) {
            waiter.resumeWith(Unit.INSTANCE);
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation cont) {
        SharedFlowFrame frame;
        if (cont instanceof SharedFlowFrame && (((SharedFlowFrame) cont).label & Integer.MIN_VALUE) != 0) {
            frame = (SharedFlowFrame) cont;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SharedFlowFrame(this, cont);
        }
        try {
            switch (frame.label) {
                case 0:
                    ResultKt.throwOnFailure(frame.result);
                    frame.flow = this;
                    frame.collector = collector;
                    frame.slot = new SharedFlowSlot();
                    // The collector's Job, when its context has one, is checked before each value
                    // so a cancelled collector stops taking values.
                    frame.job = (Job) frame.getContext().get(Job.Key);
                    synchronized (this) {
                        this.slots.add(frame.slot);
                    }
                    break;
                case 1:
                case 2:
                    // 1: woken in the slot; 2: the collector took the last value.
                    ResultKt.throwOnFailure(frame.result);
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            while (true) {
                SharedFlowSlot slot = frame.slot;
                CancellableContinuationImpl waiter = null;
                synchronized (this) {
                    if (slot.values.isEmpty()) {
                        // The waiter is published in the slot under the same lock as the empty
                        // check, so any emit that comes after the check sees it and wakes it.
                        waiter = new CancellableContinuationImpl(IntrinsicsKt.intercepted(frame), 1);
                        waiter.initCancellability();
                        slot.waiter = waiter;
                    } else {
                        frame.value = slot.values.poll();
                    }
                }
                if (waiter != null) {
                    frame.label = 1;
                    // getResult gives COROUTINE_SUSPENDED while no emit has woken the waiter; if
                    // one already has, the loop goes round at once and takes the value. If the
                    // collector is cancelled while parked, the failure comes either from getResult
                    // or as the failed result checked in case 1, and either way it reaches the
                    // catch.
                    Object woken = waiter.getResult();
                    if (woken == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return woken;
                    }
                    continue;
                }
                if (frame.job != null) {
                    JobKt.ensureActive(frame.job);
                }
                // Label 2 is set before handing over the value, so a collector that suspends
                // resumes this loop at the next value.
                frame.label = 2;
                if (frame.collector.emit(frame.value, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
            }
        } catch (Throwable e) {
            // Removing the slot stops emit from queueing values for a collector that has gone; any
            // values still in the slot are dropped with it.
            synchronized (this) {
                this.slots.remove(frame.slot);
            }
            throw e;
        }
    }
}
