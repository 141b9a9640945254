/*
 * Indexes for getCodecInfo run from 0 up to getCodecCount() minus one; the other two methods ask
 * about secure playback.
 */
package g;

import android.media.MediaCodecInfo;

/**
 * Lists the device's codecs and tells which of them play secure content.
 */
public interface CodecSelector {
    int getCodecCount();

    MediaCodecInfo getCodecInfo(int index);

    boolean isSecureCodec(String name, MediaCodecInfo.CodecCapabilities capabilities);

    boolean supportsSecurePlayback(String feature, String mimeType, MediaCodecInfo.CodecCapabilities capabilities);
}
