/*
 * Stand-in for Media3's PGS subtitle decoder (not served here); nothing calls decoding, so nothing decodes.
 */
package D;

import O0.SubtitleDecoder;

public final class PgsDecoder implements SubtitleDecoder {
    public PgsDecoder(int kind) {
    }
}
