package W2;

import V2.e_2;

import kotlin.coroutines.Continuation;

/**
 * Hands values on to the collector until its collection has ended, and refuses any after that.
 */
public final class n_2 implements e_2 {
    public final e_2 collector;
    public boolean ended;

    public n_2(e_2 collector) {
        this.collector = collector;
    }

    @Override
    public Object a(Object value, Continuation completion) {
        if (this.ended) {
            throw new IllegalStateException("Flow invariant is violated: emission after the collection ended");
        }
        return this.collector.a(value, completion);
    }

    public void end() {
        this.ended = true;
    }
}
