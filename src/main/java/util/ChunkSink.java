/*
 * Receives timestamped byte payloads, such as those ViewBackgroundHelper releases from its queue.
 */
package util;

import P.ParsableByteArray;

public interface ChunkSink {

    void onData(long time, ParsableByteArray data);
}
