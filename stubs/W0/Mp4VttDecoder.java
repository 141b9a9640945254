/*
 * Stand-in for Media3's MP4 WebVTT decoder (not served here); nothing calls decoding, so nothing decodes.
 */
package W0;

import O0.SubtitleDecoder;

public final class Mp4VttDecoder implements SubtitleDecoder {
    public Mp4VttDecoder(int kind) {
    }
}
