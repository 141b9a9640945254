/*
 * Stand-in for Media3's SubRip decoder (not served here); nothing calls decoding, so nothing decodes.
 */
package T0;

import O0.SubtitleDecoder;

public final class SubripDecoder implements SubtitleDecoder {
}
