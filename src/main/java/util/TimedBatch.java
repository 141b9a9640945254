/*
 * Group of items sharing one timestamp. Ordering by timestamp lets a PriorityQueue return the
 * earliest batch first.
 */
package util;

import java.util.ArrayList;

public final class TimedBatch implements Comparable {
    // Long.MIN_VALUE + 1 marks an unset timestamp
    public long timestamp = -9223372036854775807L;
    public final ArrayList items = new ArrayList();



    public int compareTo(Object other) {
        TimedBatch group = (TimedBatch) other;
        return Long.compare(this.timestamp, group.timestamp);

    }
}
