/*
 * Two queries: whether output is enabled, and a timestamp mapped to another long.
 */
package n0;

public interface OutputListener {
    boolean isOutputEnabled();

    long adjustTimestamp(long timestamp);
}
