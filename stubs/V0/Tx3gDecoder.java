/*
 * Stand-in for Media3's tx3g subtitle decoder (not served here); nothing calls decoding, so nothing decodes.
 */
package V0;

import O0.SubtitleDecoder;

import java.util.List;

public final class Tx3gDecoder implements SubtitleDecoder {
    public final List<byte[]> initializationData;

    public Tx3gDecoder(List<byte[]> initializationData) {
        // Stores the list unparsed, whereas Media3's Tx3gDecoder reads its default style in the
        // constructor.
        this.initializationData = initializationData;
    }
}
