/*
 * Wraps a collector for one collection. Emissions pass straight through until end() is called;
 * after that emit throws IllegalStateException instead of reaching the collector.
 */
package W2;

import V2.FlowCollector;

import kotlin.coroutines.Continuation;

/**
 * Hands values on to the collector until its collection has ended, and refuses any after that.
 */
public final class SafeCollector implements FlowCollector {
    public final FlowCollector collector;
    /**
     * Set once by end(); no method clears it.
     */
    public boolean ended;

    public SafeCollector(FlowCollector collector) {
        this.collector = collector;
    }

    @Override
    public Object emit(Object value, Continuation completion) {
        if (this.ended) {
            throw new IllegalStateException("Flow invariant is violated: emission after the collection ended");
        }
        return this.collector.emit(value, completion);
    }

    public void end() {
        this.ended = true;
    }
}
