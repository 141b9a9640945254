/*
 * Each method answers for one Format: whether it is supported, which decoder to use, and a cue
 * replacement behavior.
 */
package O0;

import M.Format;

/**
 * Makes the subtitle decoder for a format.
 */
public interface SubtitleDecoderFactory {
    boolean supportsFormat(Format format);

    SubtitleDecoder createDecoder(Format format);

    int getCueReplacementBehavior(Format format);
}
