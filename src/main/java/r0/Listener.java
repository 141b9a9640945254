/*
 * Callbacks for a decoder being closed and for asking whether one is supported.
 */
package r0;

import g.DecoderInfo;

public interface Listener {
    void onDecoderClosed(DecoderInfo decoderInfo, boolean closeAll);

    boolean supportsDecoder(DecoderInfo decoderInfo);
}
