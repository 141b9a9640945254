/*
 * Stand-in for Media3's SSA subtitle decoder (not served here); nothing calls decoding, so nothing decodes.
 */
package S0;

import O0.SubtitleDecoder;

import java.util.List;

public final class SsaDecoder implements SubtitleDecoder {
    public final List<byte[]> initializationData;

    public SsaDecoder(List<byte[]> initializationData) {
        // Stores the list unparsed, whereas Media3's SsaDecoder parses its header in the
        // constructor.
        this.initializationData = initializationData;
    }
}
