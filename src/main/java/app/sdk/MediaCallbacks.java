/*
 * Collects several unrelated callbacks in one class. It acts as a subtitle decoder factory that
 * maps a format's sample MIME type to a decoder and a cue-replacement value, and it lists media
 * codecs through MediaCodecList. It also gives fixed answers to codec and output queries, provides
 * a preference summary, and has two static helpers. powerOffScanner uses the shared sdk handle,
 * which SdkHub.getMediaCallbacks copies in before returning the singleton.
 * deleteSpansAroundSelection works on any Editable and uses the BatchEditor only to bracket its
 * single delete.
 */
package app.sdk;

import D.PgsDecoder;

import I.SubtitleSpan;

import K.BatchEditor;

import M.Format;

import O0.SubtitleDecoder;
import O0.SubtitleDecoderFactory;

import Q0.DvbDecoder;

import U0.TtmlDecoder;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import c0.SummaryProvider;

import com.welnobex.kioskflutter.R;
import com.zcs.base.SmartPosJni;

import g.CodecSelector;
import g.DecoderInfo;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import n0.OutputListener;

import r0.Listener;

import W0.Mp4VttDecoder;

import C0.VttDecoder;

import V0.Tx3gDecoder;

import S0.SsaDecoder;

import T0.SubripDecoder;

import a1.Releasable;

public final class MediaCallbacks implements SubtitleDecoderFactory, Releasable, SummaryProvider, CodecSelector, OutputListener, Listener {
    public static MediaCallbacks instance;
    public static MediaCallbacks spare;
    /**
     * Shared device handle copied in by SdkHub.getMediaCallbacks. powerOffScanner dereferences it,
     * so it stays null until that getter has run after SdkHub.getInstance.
     */
    public static SmartPosJni sdk;

    // Switches off the power of the QR scanner.
    public static void powerOffScanner() {
        sdk.sdkSysQRScanerPowerCtrl((byte) 0);
    }

    // Deletes every span touching a collapsed selection, widened by the given amounts before and after it.
    // With byCode set the amounts count code points and a broken surrogate pair cancels the deletion.
    public static boolean deleteSpansAroundSelection(
        BatchEditor batchEditor,
        Editable editable,
        int beforeAmount,
        int afterAmount,
        boolean byCode) {
        // Only a non-null text, non-negative amounts and a collapsed selection (start equal to
        // end, neither -1) lead to any change. Every other input returns false with the text
        // untouched.
        boolean deleted = false;
        if (editable != null && beforeAmount >= 0 && afterAmount >= 0) {
            int start = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            if (start != -1 && selectionEnd != -1 && start == selectionEnd) {
                int end;
                // In code-point mode each surrogate pair consumes one unit of the amount, so the
                // window never splits a pair. An unpaired surrogate makes the scan fail, and the
                // method returns false.
                if (byCode) {
                    int remainingBefore = Math.max(beforeAmount, 0);
                    int textLength = editable.length();
                    findStart: {
                        if (start >= 0 && textLength >= start && remainingBefore >= 0) {
                            // Walks start leftwards. A low surrogate sets pendingLowSurrogate and
                            // must have a high surrogate to its left, which completes one code
                            // point. A lone high surrogate, or a pending low one at index 0, is a
                            // broken pair. Example: for text a, high, low, b with the cursor at 3
                            // and beforeAmount 1, the scan reads the low at 2, then the high at 1,
                            // and ends with start 1.
                            scanBackward: while (true) {
                                boolean pendingLowSurrogate = false;
                                while (true) {
                                    if (remainingBefore == 0) {
                                        break findStart;
                                    }
                                    if (--start < 0) {
                                        if (pendingLowSurrogate) {
                                            break scanBackward;
                                        }
                                        // Running past the text start with amount left over clamps
                                        // the window to 0 instead of failing.
                                        start = 0;
                                        break findStart;
                                    }
                                    char ch = editable.charAt(start);
                                    if (pendingLowSurrogate) {
                                        if (!Character.isHighSurrogate(ch)) {
                                            break scanBackward;
                                        }
                                        remainingBefore--;
                                        break;
                                    }
                                    if (!Character.isSurrogate(ch)) {
                                        remainingBefore--;
                                        continue;
                                    }
                                    if (Character.isHighSurrogate(ch)) {
                                        break scanBackward;
                                    }
                                    pendingLowSurrogate = true;
                                }
                            }
                        }
                        // Reached only through a broken pair. The -1 marks the failure that is
                        // checked after both scans.
                        start = -1;
                    }
                    int remainingAfter = Math.max(afterAmount, 0);
                    end = editable.length();
                    findEnd: {
                        if (selectionEnd >= 0 && end >= selectionEnd && remainingAfter >= 0) {
                            // Mirrors the backward scan while moving selectionEnd rightwards. A
                            // high surrogate must be followed by a low one, and a lone low
                            // surrogate or a high one at the very end fails. Reaching the end with
                            // amount left keeps end at the text length.
                            scanForward: while (true) {
                                boolean pendingHighSurrogate = false;
                                while (true) {
                                    if (remainingAfter == 0) {
                                        // On success end takes the advanced position. selectionEnd
                                        // serves as the cursor here, so the original selection end
                                        // is no longer held.
                                        end = selectionEnd;
                                        break findEnd;
                                    }
                                    if (selectionEnd >= end) {
                                        if (pendingHighSurrogate) {
                                            break scanForward;
                                        }
                                        break findEnd;
                                    }
                                    char ch = editable.charAt(selectionEnd);
                                    if (pendingHighSurrogate) {
                                        if (!Character.isLowSurrogate(ch)) {
                                            break scanForward;
                                        }
                                        remainingAfter--;
                                        selectionEnd++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(ch)) {
                                        remainingAfter--;
                                        selectionEnd++;
                                        continue;
                                    }
                                    if (Character.isLowSurrogate(ch)) {
                                        break scanForward;
                                    }
                                    selectionEnd++;
                                    pendingHighSurrogate = true;
                                }
                            }
                        }
                        end = -1;
                    }
                    // A broken pair on either side cancels the whole operation before any span
                    // lookup.
                    if (start == -1 || end == -1) {
                        return deleted;
                    }
                } else {
                    // Character mode counts UTF-16 units and clamps to the text. With the cursor
                    // at 5 in 6 characters, before 3 and after 2 give the window 2 to 6.
                    start = Math.max(start - beforeAmount, 0);
                    end = Math.min(selectionEnd + afterAmount, editable.length());
                }
                // Nothing is deleted unless at least one SubtitleSpan overlaps the window. If none
                // does, the text around the cursor stays and false is returned.
                SubtitleSpan[] spans = editable.getSpans(start, end, SubtitleSpan.class);
                if (spans != null && spans.length > 0) {
                    for (SubtitleSpan subtitleSpan : spans) {
                        int spanStart = editable.getSpanStart(subtitleSpan);
                        int spanEnd = editable.getSpanEnd(subtitleSpan);
                        // The window grows to cover each overlapping span completely, so the whole
                        // text of a span reaching outside the window is deleted, not just the part
                        // inside.
                        start = Math.min(spanStart, start);
                        end = Math.max(spanEnd, end);
                    }
                    int deleteStart = Math.max(start, 0);
                    int deleteEnd = Math.min(end, editable.length());
                    // The single delete is bracketed by beginBatchEdit and endBatchEdit on the
                    // caller's editor.
                    batchEditor.beginBatchEdit();
                    editable.delete(deleteStart, deleteEnd);
                    batchEditor.endBatchEdit();
                    deleted = true;
                }
            }
        }
        return deleted;
    }

    @Override
    public void release() {
    }

    @Override
    public void onDecoderClosed(DecoderInfo decoderInfo, boolean closeAll) {
    }

    @Override
    public long adjustTimestamp(long value) {
        return value;
    }

    @Override
    public boolean isSecureCodec(String name, MediaCodecInfo.CodecCapabilities capabilities) {
        return false;
    }

    @Override
    public boolean isOutputEnabled() {
        return false;
    }

    /**
     * True only for the feature string secure-playback together with video/avc. Any other feature
     * or MIME type gives false, and the capabilities are not consulted.
     */
    @Override
    public boolean supportsSecurePlayback(String feature, String mimeType, MediaCodecInfo.CodecCapabilities capabilities) {
        return "secure-playback".equals(feature) && "video/avc".equals(mimeType);
    }

    @Override
    public boolean supportsDecoder(DecoderInfo decoderInfo) {
        return false;
    }

    /**
     * The preference is cast to EditTextPreference, so any other Preference subtype fails with
     * ClassCastException. The returned text is the summary_not_set resource read from the
     * preference's context.
     */
    @Override
    public CharSequence getSummary(Preference preference) {
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        if (!TextUtils.isEmpty(null)) {
            return null;
        }
        return editTextPreference.context.getString(R.string.summary_not_set);
    }

    /**
     * Chooses a decoder by the format's sample MIME type. The DVB, tx3g and SSA decoders receive
     * the format's initialization data, and the others get fixed arguments. The same eight types
     * appear in supportsFormat and getCueReplacementBehavior, so adding a type means changing all
     * three methods.
     */
    @Override
    public SubtitleDecoder createDecoder(Format format) {
        String mimeType = format.sampleMimeType;
        if (mimeType != null) {
            List initializationData = format.initializationData;
            switch (mimeType) {
                case "application/dvbsubs":
                    return new DvbDecoder(initializationData);
                case "application/pgs":
                    return new PgsDecoder(4);
                case "application/x-mp4-vtt":
                    return new Mp4VttDecoder(0);
                case "text/vtt":
                    return new VttDecoder(13, (byte) 0);
                case "application/x-quicktime-tx3g":
                    return new Tx3gDecoder(initializationData);
                case "text/x-ssa":
                    return new SsaDecoder(initializationData);
                case "application/x-subrip":
                    return new SubripDecoder();
                case "application/ttml+xml":
                    return new TtmlDecoder();
                default:
                    break;
            }
        }
        // A null or unlisted MIME type ends here, with the type appended to the message (a null
        // type prints as null).
        throw new IllegalArgumentException(Intrinsics.stringPlus("Unsupported MIME type: ", mimeType));
    }

    /**
     * Indices run from 0 to getCodecCount() minus 1, and both methods read the platform
     * MediaCodecList.
     */
    @Override
    public MediaCodecInfo getCodecInfo(int index) {
        return MediaCodecList.getCodecInfoAt(index);
    }

    @Override
    public int getCodecCount() {
        return MediaCodecList.getCodecCount();
    }

    @Override
    public boolean supportsFormat(Format format) {
        String mimeType = format.sampleMimeType;
        // Unlike createDecoder, a null MIME type gives false here instead of an exception, because
        // Objects.equals accepts null.
        return Objects.equals(mimeType, "text/x-ssa") || Objects.equals(mimeType, "text/vtt") || Objects.equals(mimeType, "application/x-mp4-vtt") || Objects.equals(mimeType, "application/x-subrip") || Objects.equals(mimeType, "application/x-quicktime-tx3g") || Objects.equals(mimeType, "application/pgs") || Objects.equals(mimeType, "application/dvbsubs") || Objects.equals(mimeType, "application/ttml+xml");
    }

    @Override
    public int getCueReplacementBehavior(Format format) {
        // Returns 2 for dvbsubs, pgs, x-mp4-vtt and tx3g, and 1 for text/vtt, ssa, subrip and
        // ttml. Null and other types throw as in createDecoder.
        String mimeType = format.sampleMimeType;
        if (mimeType != null) {
            switch (mimeType) {
                case "application/dvbsubs":
                case "application/pgs":
                case "application/x-mp4-vtt":
                    return 2;
                case "text/vtt":
                    return 1;
                case "application/x-quicktime-tx3g":
                    return 2;
                case "text/x-ssa":
                case "application/x-subrip":
                case "application/ttml+xml":
                    return 1;
                default:
                    break;
            }
        }
        throw new IllegalArgumentException(Intrinsics.stringPlus("Unsupported MIME type: ", mimeType));
    }
}
