/*
 * Checks, under Robolectric, that SdkHub builds one SmartPosJni and gives it to every helper it
 * hands out, then drives PrinterBuffer, MediaCallbacks and their static helpers directly. The
 * tests share that one sdk object and the helpers' cached statics. So a test resets the instance
 * fields it relies on before asking the hub again, and resets any sdk field it changes.
 * PrinterBuffer is used in several roles, chosen by its constructor: a printer queue, a sample
 * size table and a grid of cells. The span deletion test runs hand-built SpannableStringBuilder
 * text through a BatchEditor that records its calls.
 */
package app.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import I.SubtitleSpan;
import K.BatchEditor;
import M.Format;
import P.ParsableByteArray;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.text.Layout;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.preference.EditTextPreference;

import com.zcs.base.SmartPosJni;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.Leaf;

/**
 * The ZCS SDK's helpers and the media callbacks, through the classes as SdkHub hands them out.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /**
     * getInstance is called only so the hub is set up; the sdk is then read from the static field,
     * so every test gets the same object the helpers were given.
     */
    static SmartPosJni sdk() {
        SdkHub.getInstance();
        return SdkHub.sdk;
    }

    /**
     * Fully opaque black, so every pixel must come out as a dark dot once the printer turns the
     * image into one bit per dot.
     */
    static Bitmap black(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff000000);
        return bitmap;
    }

    @Test
    public void everyHelperGetsTheOneSdkThatGetInstanceMade() {
        // The writer, asked for before the hub exists, still gets the sdk that the hub makes.
        SdkHub.instance = null;
        SdkHub.sdk = null;
        X1.Writer.instance = null;
        SdkHub.getWriter();
        SmartPosJni sdk = sdk();
        assertSame(SmartPosJni.a, sdk);
        SdkHub.getHandler();
        SdkHub.getMediaCallbacks();
        SdkHub.getQrScanner();
        SdkHub.getPrinterBuffer();
        SdkHub.getWriter();
        // Each getter stores the hub's sdk in a static field of its helper, so all five point to
        // one object; the last line shows getQrScanner also returns one cached scanner.
        assertSame(sdk, Z1.EventHandler.sdk);
        assertSame(sdk, MediaCallbacks.sdk);
        assertSame(sdk, QrScanner.sdk);
        assertSame(sdk, PrinterBuffer.sdk);
        assertSame(sdk, X1.Writer.sdk);
        assertSame(SdkHub.getQrScanner(), SdkHub.getQrScanner());
    }

    @Test
    public void paperWidthComesFromTheSdk() {
        SmartPosJni sdk = sdk();
        // The buffer reads its paper width from info[0]: 0x20 is expected to give 384 dots and a
        // chunk size of 49152 bytes.
        sdk.info[0] = 0x20;
        // Clearing the cached instance makes getPrinterBuffer build a new buffer and read the sdk
        // again.
        PrinterBuffer.instance = null;
        PrinterBuffer narrow = SdkHub.getPrinterBuffer();
        assertEquals(384, narrow.getWidth());
        assertEquals(49152, narrow.getChunkSize());

        // A device that is not ready is initialised and asked again.
        sdk.info[0] = 0x21;
        // initCount is read first, so the assertion below checks exactly one extra init caused by
        // this request.
        sdk.infoStatus = -1;
        int inits = sdk.initCount;
        PrinterBuffer.instance = null;
        PrinterBuffer wide = SdkHub.getPrinterBuffer();
        assertEquals(inits + 1, sdk.initCount);
        assertEquals(576, wide.getWidth());
        assertEquals(55296, wide.getChunkSize());
        // Reset to 0 because the sdk object is shared with the other tests.
        sdk.info[0] = 0;
    }

    @Test
    public void printSendsQueuedBitmapsAsOneBitRowsInChunks() {
        SmartPosJni sdk = sdk();
        PrinterBuffer.instance = null;
        PrinterBuffer printer = SdkHub.getPrinterBuffer();
        // 768 dots are scaled to the 384 of the paper: 4 rows become 2, all dark.
        printer.appendBitmap(black(768, 4), Layout.Alignment.ALIGN_NORMAL);
        // 8 dots aligned to the right end: the row's last byte.
        printer.appendBitmap(black(8, 1), Layout.Alignment.ALIGN_OPPOSITE);
        // Set after construction so the 144 bytes queued above go out as 50, 50 and 44, which is
        // why three chunks are expected.
        printer.chunkSize = 50;
        // printed collects every chunk the sdk is given; clearing it keeps only this print's
        // chunks.
        sdk.printed.clear();
        printer.print();

        // 384 dots make 48 bytes a row: the two full rows fill bytes 0 to 95, and the
        // right-aligned 8 dots of the third row set only its last byte, 143.
        byte[] expected = new byte[3 * 48];
        Arrays.fill(expected, 0, 96, (byte) -1);
        expected[143] = -1;
        ByteBuffer sent = ByteBuffer.allocate(expected.length);
        for (byte[] chunk : sdk.printed) {
            assertTrue(chunk.length <= 50);
            sent.put(chunk);
        }
        assertEquals(3, sdk.printed.size());
        assertArrayEquals(expected, sent.array());
        // print leaves the queue empty after sending.
        assertTrue(((List<?>) printer.data).isEmpty());

        // Text is queued as one more paper-wide bitmap; an unknown typeface number is refused.
        PrinterBuffer options = new PrinterBuffer(4);
        options.chunkSize = 2;
        options.width = 1;
        options.data = Layout.Alignment.ALIGN_CENTER;
        printer.appendText(options);
        assertEquals(384, ((Bitmap) ((List<?>) printer.data).get(0)).getWidth());
        options.chunkSize = 9;
        assertThrows(NullPointerException.class, () -> printer.appendText(options));
    }

    /**
     * Lays out the payload the table reader expects: sample size at byte 12, sample count at byte
     * 16, then one 4-byte size per sample from byte 20, big-endian as ByteBuffer writes by
     * default.
     */
    static PrinterBuffer sampleTable(int sampleSize, int count, int[] sizes, Format format) {
        ParsableByteArray payload = new ParsableByteArray();
        payload.reset(20 + 4 * sizes.length);
        ByteBuffer bytes = ByteBuffer.wrap(payload.bytes);
        bytes.putInt(12, sampleSize).putInt(16, count);
        for (int i = 0; i < sizes.length; i++) {
            bytes.putInt(20 + 4 * i, sizes[i]);
        }
        // The constructor reads the payload straight away, which is why the AC3 case below fails
        // inside sampleTable rather than on getSize.
        return new PrinterBuffer(new Leaf(0x7374737a, payload), format);
    }

    @Test
    public void sampleSizeTableReadsFixedAndVariableSizes() {
        Format video = new Format();
        video.sampleMimeType = "video/avc";
        PrinterBuffer fixed = sampleTable(4, 3, new int[0], video);
        // With a fixed size of 4, getChunkSize gives the count 3 and getSize keeps returning 4
        // without reading a table.
        assertEquals(3, fixed.getChunkSize());
        assertEquals(4, fixed.getSize());
        assertEquals(4, fixed.getSize());

        // A stored size of 0 switches to the per-sample list, which successive getSize calls read
        // in order: 10, then 20.
        PrinterBuffer variable = sampleTable(0, 2, new int[]{10, 20}, video);
        assertEquals(10, variable.getSize());
        assertEquals(20, variable.getSize());

        // Raw PCM: 2 channels of 16 bits make 4-byte samples; a stored 6 is corrected.
        Format pcm = new Format();
        pcm.sampleMimeType = "audio/raw";
        pcm.channelCount = 2;
        pcm.pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
        // 2 channels × 2 bytes = 4 replaces the stored 6; with packed 24 bits, 2 × 3 = 6 already
        // matches and is kept.
        assertEquals(4, sampleTable(6, 1, new int[0], pcm).getSize());
        pcm.pcmEncoding = AudioFormat.ENCODING_PCM_24BIT_PACKED;
        assertEquals(6, sampleTable(6, 1, new int[0], pcm).getSize());
        pcm.pcmEncoding = AudioFormat.ENCODING_AC3;
        // AC3 is not a PCM encoding, and construction throws.
        assertThrows(IllegalArgumentException.class, () -> sampleTable(6, 1, new int[0], pcm));
    }

    @Test
    public void bitGridKeepsCellsAndPrintsThem() {
        // Width 3, height 2; cells are addressed as (column, row).
        PrinterBuffer grid = new PrinterBuffer(3, 2);
        grid.setCell(0, 0, 1);
        grid.setFlag(2, 1, true);
        grid.setCell(1, 1, 5);
        assertEquals(1, grid.getCell(0, 0));
        // Each row prints two characters a cell: " 1" for the value 1 or a set flag, " 0" for
        // zero, and two blanks for the 5 at (1, 1).
        assertEquals(" 1 0 0\n 0   1\n", grid.toString());
    }

    @Test
    public void decoderFactoryAgreesOnEveryMimeType() {
        MediaCallbacks callbacks = SdkHub.getMediaCallbacks();
        // Insertion order matters: the first four types expect cue replacement behaviour 2 and the
        // rest 1, as the index counter checks.
        Map<String, Class<?>> decoders = new LinkedHashMap<>();
        decoders.put("application/dvbsubs", Q0.DvbDecoder.class);
        decoders.put("application/pgs", D.PgsDecoder.class);
        decoders.put("application/x-mp4-vtt", W0.Mp4VttDecoder.class);
        decoders.put("application/x-quicktime-tx3g", V0.Tx3gDecoder.class);
        decoders.put("text/vtt", C0.VttDecoder.class);
        decoders.put("text/x-ssa", S0.SsaDecoder.class);
        decoders.put("application/x-subrip", T0.SubripDecoder.class);
        decoders.put("application/ttml+xml", U0.TtmlDecoder.class);
        Format format = new Format();
        int index = 0;
        for (Map.Entry<String, Class<?>> decoder : decoders.entrySet()) {
            format.sampleMimeType = decoder.getKey();
            assertEquals(decoder.getValue(), callbacks.createDecoder(format).getClass());
            assertTrue(callbacks.supportsFormat(format));
            assertEquals(index++ < 4 ? 2 : 1, callbacks.getCueReplacementBehavior(format));
        }
        format.sampleMimeType = "application/dvbsubs";
        // The dvb decoder gets the format's own initializationData object, as assertSame shows.
        assertSame(format.initializationData, ((Q0.DvbDecoder) callbacks.createDecoder(format)).initializationData);

        format.sampleMimeType = "text/plain";
        assertFalse(callbacks.supportsFormat(format));
        // All three entry points reject an unknown type, and a null type is treated as unsupported
        // too.
        assertEquals("Unsupported MIME type: text/plain", assertThrows(IllegalArgumentException.class, () -> callbacks.createDecoder(format)).getMessage());
        assertThrows(IllegalArgumentException.class, () -> callbacks.getCueReplacementBehavior(format));
        format.sampleMimeType = null;
        assertFalse(callbacks.supportsFormat(format));
        assertThrows(IllegalArgumentException.class, () -> callbacks.createDecoder(format));
    }

    @Test
    public void mediaCallbacksAnswerSummarySecurePlaybackAndScannerPower() {
        Context context = RuntimeEnvironment.getApplication();
        SmartPosJni sdk = sdk();
        MediaCallbacks callbacks = SdkHub.getMediaCallbacks();
        // The summary is the app string at that resource id; the new preference has no text of its
        // own.
        assertEquals(context.getString(2131558446), callbacks.getSummary(new EditTextPreference(context)));
        assertTrue(callbacks.supportsSecurePlayback("secure-playback", "video/avc", null));
        assertFalse(callbacks.supportsSecurePlayback("secure-playback", "video/hevc", null));

        // powerOffScanner is static and reaches the shared sdk; setting 1 first shows that the
        // call itself wrote 0.
        sdk.scannerPower = 1;
        MediaCallbacks.powerOffScanner();
        assertEquals(0, sdk.scannerPower);
    }

    /**
     * Records the order of batch edit calls, so a test can check that a deletion sits inside
     * exactly one begin and end.
     */
    static final class Batches implements BatchEditor {
        final List<String> calls = new ArrayList<>();

        public void beginBatchEdit() {
            this.calls.add("begin");
        }

        public void endBatchEdit() {
            this.calls.add("end");
        }
    }

    /**
     * Builds editable text with an optional exclusive SubtitleSpan over [spanStart, spanEnd) and a
     * collapsed cursor; a negative spanStart adds no span.
     */
    static SpannableStringBuilder text(String text, int spanStart, int spanEnd, int cursor) {
        SpannableStringBuilder editable = new SpannableStringBuilder(text);
        if (spanStart >= 0) {
            editable.setSpan(new SubtitleSpan(), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Selection.setSelection(editable, cursor);
        return editable;
    }

    @Test
    public void deleteSpansAroundSelectionRemovesTheWholeSpanInOneBatch() {
        Batches batches = new Batches();
        // The span covers "[cd]" at 2 to 6 and the cursor sits at 4 inside it; with 0 before and
        // after, the whole span still goes, leaving "abef".
        SpannableStringBuilder editable = text("ab[cd]ef", 2, 6, 4);
        assertTrue(MediaCallbacks.deleteSpansAroundSelection(batches, editable, 0, 0, false));
        assertEquals("abef", editable.toString());
        assertEquals(List.of("begin", "end"), batches.calls);

        // Counted in code points: one back from the end of "x😀" reaches the span over the emoji.
        SpannableStringBuilder emoji = text("x\uD83D\uDE00", 1, 3, 3);
        assertTrue(MediaCallbacks.deleteSpansAroundSelection(batches, emoji, 1, 0, true));
        assertEquals("x", emoji.toString());

        SpannableStringBuilder plain = text("abcdef", -1, -1, 3);
        // No span lies within two characters of the cursor, so false comes back and the text is
        // left as it was.
        assertFalse(MediaCallbacks.deleteSpansAroundSelection(batches, plain, 2, 2, false));
        assertEquals("abcdef", plain.toString());

        // A lone low surrogate before the cursor cancels the call.
        SpannableStringBuilder broken = text("x\uDE00y", 0, 3, 2);
        assertFalse(MediaCallbacks.deleteSpansAroundSelection(batches, broken, 1, 0, true));
        assertEquals("x\uDE00y", broken.toString());
        // Only the two calls that returned true opened a batch; the calls that returned false
        // added nothing to it.
        assertEquals(4, batches.calls.size());
    }
}
