/*
 * Plain holder with no locking of its own; SharedFlow reads and writes both fields only under its
 * own monitor.
 */
package V2;

import java.util.ArrayDeque;

import kotlinx.coroutines.CancellableContinuation;

/**
 * One collector's place in a SharedFlow: the values emitted since it came, and the collector's
 * continuation while it waits for one.
 */
public final class SharedFlowSlot {
    public final ArrayDeque<Object> values = new ArrayDeque<>();
    public CancellableContinuation waiter;
}
