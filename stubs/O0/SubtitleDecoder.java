/*
 * Stand-in for Media3's SubtitleDecoder (not served here); nothing calls decoding.
 */
package O0;

/**
 * Declares no methods, unlike Media3's SubtitleDecoder, which declares setPositionUs.
 */
public interface SubtitleDecoder {
}
