/*
 * Computes frame sizes for AudioFormat PCM encodings, and throws for any other encoding.
 */
package P;

import android.media.AudioFormat;

public final class PcmUtil {
    /**
     * Bytes in one PCM frame: the bytes of one sample of the encoding times the channels.
     */
    public static int getSampleSize(int channelCount, int pcmEncoding) {
        // Stereo 16-bit gives 2 * 2 = 4 bytes, and six-channel 24-bit packed gives 18. Float
        // shares the 4 bytes per sample of 32-bit.
        switch (pcmEncoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return channelCount;
            case AudioFormat.ENCODING_PCM_16BIT:
                return channelCount * 2;
            case AudioFormat.ENCODING_PCM_24BIT_PACKED:
                return channelCount * 3;
            case AudioFormat.ENCODING_PCM_32BIT:
            case AudioFormat.ENCODING_PCM_FLOAT:
                return channelCount * 4;
            default:
                throw new IllegalArgumentException("Unsupported PCM encoding: " + pcmEncoding);
        }
    }
}
