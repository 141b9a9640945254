package V2;

import java.util.ArrayDeque;

import kotlinx.coroutines.CancellableContinuation;

/**
 * One collector's place in a q_2: the values emitted since it came, and the collector's
 * continuation while it waits for one.
 */
public final class s_2 {
    public final ArrayDeque<Object> values = new ArrayDeque<>();
    public CancellableContinuation waiter;
}
