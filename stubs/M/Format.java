/*
 * Stand-in for Media3's Format (not served here): the fields that the subtitle and sample-size code
 * reads.
 */
package M;

import java.util.Collections;
import java.util.List;

/**
 * The fields are mutable here, whereas Media3's Format has final fields set through its Builder.
 */
public final class Format {
    public String sampleMimeType;
    public int channelCount;
    public int pcmEncoding;
    public List<byte[]> initializationData = Collections.emptyList();
}
