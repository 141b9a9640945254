/*
 * Stand-in for Media3's DVB subtitle decoder (not served here); nothing calls decoding, so nothing decodes.
 */
package Q0;

import O0.SubtitleDecoder;

import java.util.List;

public final class DvbDecoder implements SubtitleDecoder {
    public final List<byte[]> initializationData;

    public DvbDecoder(List<byte[]> initializationData) {
        // Stores the list unparsed, whereas Media3's DvbDecoder parses it in the constructor.
        this.initializationData = initializationData;
    }
}
