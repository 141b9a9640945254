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
public final class q_2 implements d, e_2 {
    public final List<s_2> slots = new ArrayList<>();

    @Override
    public Object a(Object value, Continuation completion) {
        List<CancellableContinuation> waiters = new ArrayList<>();
        synchronized (this) {
            for (s_2 slot : this.slots) {
                slot.values.add(value);
                if (slot.waiter != null) {
                    waiters.add(slot.waiter);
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
    public Object o(e_2 collector, Continuation cont) {
        p_2 frame;
        if (cont instanceof p_2 && (((p_2) cont).t & Integer.MIN_VALUE) != 0) {
            frame = (p_2) cont;
            frame.t -= Integer.MIN_VALUE;
        } else {
            frame = new p_2(this, cont);
        }
        try {
            switch (frame.t) {
                case 0:
                    ResultKt.throwOnFailure(frame.r);
                    frame.m = this;
                    frame.n = collector;
                    frame.o = new s_2();
                    frame.p = (Job) frame.getContext().get(Job.Key);
                    synchronized (this) {
                        this.slots.add(frame.o);
                    }
                    break;
                case 1:
                case 2:
                    // 1: woken in the slot; 2: the collector took the last value.
                    ResultKt.throwOnFailure(frame.r);
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            while (true) {
                s_2 slot = frame.o;
                CancellableContinuationImpl waiter = null;
                synchronized (this) {
                    if (slot.values.isEmpty()) {
                        waiter = new CancellableContinuationImpl(IntrinsicsKt.intercepted(frame), 1);
                        waiter.initCancellability();
                        slot.waiter = waiter;
                    } else {
                        frame.q = slot.values.poll();
                    }
                }
                if (waiter != null) {
                    frame.t = 1;
                    Object woken = waiter.getResult();
                    if (woken == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return woken;
                    }
                    continue;
                }
                if (frame.p != null) {
                    JobKt.ensureActive(frame.p);
                }
                frame.t = 2;
                if (frame.n.a(frame.q, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
            }
        } catch (Throwable e) {
            synchronized (this) {
                this.slots.remove(frame.o);
            }
            throw e;
        }
    }
}
