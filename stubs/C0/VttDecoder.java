/*
 * Stand-in for Media3's WebVTT decoder (not served here); nothing calls decoding, so nothing decodes.
 */
package C0;

import O0.SubtitleDecoder;

public final class VttDecoder implements SubtitleDecoder {
    public VttDecoder(int kind, byte flags) {
    }
}
