/*
 * Stand-in for Media3's TTML decoder (not served here); nothing calls decoding, so nothing decodes.
 */
package U0;

import O0.SubtitleDecoder;

public final class TtmlDecoder implements SubtitleDecoder {
}
