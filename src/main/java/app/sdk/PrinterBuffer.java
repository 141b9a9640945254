/*
 * Holds one of several unrelated states, chosen by kind and read through the shared width,
 * chunkSize and data fields. For the print queue, the constructor asks the printer for its info
 * and picks the paper width and the per-call byte limit. appendBitmap and appendText each add a
 * white strip of that width to the queue. print then stacks the strips, packs them into a 1-bit
 * image, sends it to the printer in chunks and clears the queue. Kind 2 is a grid of byte cells
 * with accessors and a text dump, kind 1 reads sample sizes from a box payload, and kind 3 wraps a
 * SparseArray.
 */
package app.sdk;

import L0.PrinterInfo;

import M.Format;

import P.Diagnostics;
import P.PcmUtil;
import P.ParsableByteArray;

import Q1.DeviceModel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.zcs.base.SmartPosJni;

import java.util.ArrayList;

import util.BitOps;
import util.Leaf;

public final class PrinterBuffer implements PrinterInfo {
    /*
     * kind:
     *   0 — queue of bitmaps to print (ArrayList)
     *   1 — sample sizes read from a box payload
     *   2 — pixel buffer (byte[][])
     *   3 — values keyed by int (SparseArray)
     *   4 — no state
     */
    public static PrinterBuffer instance;
    /**
     * Records which constructor filled the object, and so how data, width and chunkSize are read.
     * Only kind 2 changes toString.
     */
    public final int kind;
    public Object data;
    /**
     * Holds the strip width in pixels for the print queue, the column count for the grid, or the
     * fixed sample size for box payloads (-1 when sizes vary). appendText reads another buffer's
     * width as a font style.
     */
    public int width;
    /**
     * Holds the largest byte count per sdkPrnBitmap call for the print queue, the row count for
     * the grid, the int following the sample size for box payloads, and a typeface selector when
     * appendText reads it.
     */
    public int chunkSize;
    /**
     * Must be set before the queue constructor runs, as SdkHub.getPrinterBuffer does, because that
     * constructor queries the printer through it.
     */
    public static SmartPosJni sdk;

    public PrinterBuffer(int width, int height) {
        this.kind = 2;
        // Rows come first, so cells are addressed [y][x] with y below the height.
        this.data = new byte[height][width];
        this.width = width;
        this.chunkSize = height;
    }

    public PrinterBuffer(int width, int height, SparseArray sparseArray) {
        this.kind = 3;
        this.width = width;
        this.chunkSize = height;
        this.data = sparseArray;
    }

    // Queries the printer and switches to the wide paper settings when it reports them.
    public PrinterBuffer(int kind) {
        this.kind = kind;
        if (kind == 4) {
            return;
        }
        this.width = 384;
        this.chunkSize = 49152;
        ArrayList<Object> queue = new ArrayList<>();
        this.data = queue;
        queue.clear();
        int status = 0;
        byte[] info = new byte[4];
        // A failed info query triggers one sdkSysInit and a single retry. If the retry also fails,
        // the narrow defaults stay.
        if (0 != (status = sdk.sdkPrnGetInfo(info))) {
            sdk.sdkSysInit();
            status = sdk.sdkPrnGetInfo(info);
        }
        // Any of the low four bits of the first info byte selects the wide settings. At 576 pixels
        // a packed row takes 72 bytes, against 48 at 384.
        if (status == 0 && (info[0] & 15) != 0) {
            this.width = 576;
            this.chunkSize = 55276 + 20;
        }
        Log.d("Debug", "info = " + info[0] + ", " + info[1] + ", " + info[2] + ", " + info[3]);
        Log.d("Debug", "new printer width = " + this.width);
    }

    public PrinterBuffer(Leaf leaf, Format format) {
        this.kind = 1;
        ParsableByteArray payload = leaf.payload;
        this.data = payload;
        // Reading starts at offset 12. The payload position then rests after the second int, which
        // is where getSize continues when sizes vary.
        payload.setPosition(12);
        int readInt = payload.readInt();
        if ("audio/raw".equals(format.sampleMimeType)) {
            int sampleSize = PcmUtil.getSampleSize(format.channelCount, format.pcmEncoding);
            // For raw audio, a zero size or a size that is not a multiple of the PCM sample size
            // is replaced after a warning. For example, 6 against a sample size of 4 becomes 4.
            if (readInt == 0 || readInt % sampleSize != 0) {
                Diagnostics.warn("BoxParsers", "Audio sample size mismatch. stsd sample size: " + sampleSize + ", stsz sample size: " + readInt);
                readInt = sampleSize;
            }
        }
        this.width = readInt == 0 ? -1 : readInt;
        this.chunkSize = payload.readInt();
    }

    public void appendBitmap(Bitmap bitmap, Layout.Alignment alignment) {
        if (bitmap == null) {
            throw new RuntimeException("Can't append null bitmap");
        }
        Bitmap scaled = bitmap;
        // Only wider bitmaps are scaled, uniformly to the buffer width: 768 by 200 on a 384-wide
        // buffer becomes 384 by 100. Narrower bitmaps keep their size.
        if (bitmap.getWidth() > this.width) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            float scale = ((float) this.width) / width;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        }
        Bitmap line = Bitmap.createBitmap(this.width, scaled.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(line);
        canvas.drawColor(Color.WHITE);
        // The strip always spans the full buffer width on white. ALIGN_CENTER places a 200-wide
        // image at x 92 on 384. Any other alignment, null included, right-aligns it, and a
        // negative offset is clamped to 0.
        if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            canvas.drawBitmap(scaled, 0.0f, 0.0f, null);
        } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
            int left = (this.width - scaled.getWidth()) / 2;
            float x = left <= 0 ? 0.0f : left;
            canvas.drawBitmap(scaled, x, 0.0f, null);
        } else {
            int left = this.width - scaled.getWidth();
            canvas.drawBitmap(scaled, left <= 0 ? 0.0f : left, 0.0f, null);
        }
        ((ArrayList) this.data).add(line);
    }

    /**
     * printerBuffer carries the style. Its chunkSize picks the typeface from 1 to 6, and any other
     * value throws NullPointerException through throw null. Its width goes through BitOps.ordinal
     * as the Typeface style, and its data must be a Layout.Alignment.
     */
    public void appendText(PrinterBuffer printerBuffer) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(20);
        textPaint.setUnderlineText(false);
        textPaint.setTextScaleX(1.0f);
        String typefaceName;
        switch (printerBuffer.chunkSize) {
            case 1:
                typefaceName = "DEFAULT";
                break;
            case 2:
                typefaceName = "DEFAULT_BOLD";
                break;
            case 3:
                typefaceName = "MONOSPACE";
                break;
            case 4:
                typefaceName = "SANS_SERIF";
                break;
            case 5:
                typefaceName = "SERIF";
                break;
            case 6:
                typefaceName = "CUSTOM";
                break;
            default:
                throw null;
        }
        int style = printerBuffer.width;
        if (typefaceName.equals("DEFAULT")) {
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, BitOps.ordinal(style)));
        } else if (typefaceName.equals("DEFAULT_BOLD")) {
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, BitOps.ordinal(style)));
        } else if (typefaceName.equals("MONOSPACE")) {
            textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, BitOps.ordinal(style)));
        } else if (typefaceName.equals("SANS_SERIF")) {
            textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, BitOps.ordinal(style)));
        } else if (typefaceName.equals("SERIF")) {
            textPaint.setTypeface(Typeface.create(Typeface.SERIF, BitOps.ordinal(style)));
        } else if (!TextUtils.isEmpty(null)) {
            textPaint.setTypeface(Typeface.createFromFile((String) null));
            if (style == 2) {
                textPaint.setFakeBoldText(true);
            }
        }
        textPaint.setLetterSpacing(-0.05f);
        // Text is laid out at the buffer width, so lines wrap there. The bitmap adds two rows of
        // height, and the canvas shifts drawing one pixel to the right.
        StaticLayout staticLayout = new StaticLayout(" ", textPaint, this.width, (Layout.Alignment) printerBuffer.data, 1.0f, 0.0f, false);
        Bitmap line = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight() + 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(line);
        canvas.translate(1.0f, 0.0f);
        canvas.drawColor(Color.WHITE);
        staticLayout.draw(canvas);
        ((ArrayList) this.data).add(line);
    }

    /**
     * Sums the strip heights first. With an empty queue the height is 0 and Bitmap.createBitmap
     * throws IllegalArgumentException, so something must be appended before printing.
     */
    public void print() {
        int i = 0;
        int totalHeight = 0;
        ArrayList<Bitmap> queue;
        while (true) {
            queue = (ArrayList) this.data;
            if (i >= queue.size()) {
                break;
            }
            totalHeight += queue.get(i).getHeight();
            i++;
        }
        Bitmap page = Bitmap.createBitmap(this.width, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (int index = 0; index < queue.size(); index++) {
            canvas.drawBitmap(queue.get(index), 0.0f, top, null);
            top += queue.get(index).getHeight();
        }
        // Where DeviceModel.needsVoltageToggle is true, sdkZ91mVoltsOff comes before the transfer
        // and sdkZ91mVoltsOn after it.
        if (DeviceModel.needsVoltageToggle()) {
            sdk.sdkZ91mVoltsOff();
        }
        int width = page.getWidth();
        int height = page.getHeight();
        // Rows are packed to whole bytes, rounding up: 384 pixels give 48 bytes and 385 give 49.
        int bytesPerRow = ((width - 1) / 8) + 1;
        int size = height * bytesPerRow;
        byte[] bits = new byte[size];
        int[] pixels = new int[width * height];
        page.getPixels(pixels, 0, width, 0, 0, width, height);
        // One bit per pixel, set for pixels whose luminance is below 200.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[width * y + x];
                // Alpha is ignored, and x 0 lands in bit 7 of its row's first byte. A grey of 180
                // gives a dot, and white 255 gives none.
                int dot = (int) ((pixel & 0xff) * 0.114 + ((pixel >> 8 & 0xff) * 0.587 + (pixel >> 16 & 0xff) * 0.299)) < 200 ? 1 : 0;
                int offset = x / 8 + bytesPerRow * y;
                bits[offset] = (byte) ((dot << (7 - x % 8)) | bits[offset]);
            }
        }
        // The printer takes at most chunkSize bytes per call.
        int chunk = this.chunkSize;
        if (size > chunk) {
            // lastChunk is the index of the final, possibly shorter chunk: 72000 bytes at 55296
            // per call make chunks of 55296 and 16704. A nonzero return stops the loop, and later
            // chunks are not sent.
            int lastChunk = (size - 1) / chunk;
            int chunkCount = lastChunk + 1;
            for (int n = 0; n < chunkCount; n++) {
                int length = n >= lastChunk ? size - n * chunk : chunk;
                byte[] part = new byte[length];
                System.arraycopy(bits, n * chunk, part, 0, length);
                if (sdk.sdkPrnBitmap(part, length) != 0) {
                    break;
                }
            }
        } else {
            sdk.sdkPrnBitmap(bits, size);
        }
        if (DeviceModel.needsVoltageToggle()) {
            sdk.sdkZ91mVoltsOn();
        }
        // The queue is cleared whatever the printer returned, so the same strips are not printed
        // again.
        queue.clear();
    }

    @Override
    public int getChunkSize() {
        return this.chunkSize;
    }

    @Override
    public int getSize() {
        int i = this.width;
        // With variable sizes, each call reads the next int and advances the payload, so calls
        // must follow sample order.
        return i == -1 ? ((ParsableByteArray) this.data).readInt() : i;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Grid accessors index [y][x], and setFlag stores 1 or 0.
     */
    public byte getCell(int x, int y) {
        return ((byte[][]) this.data)[y][x];
    }

    public void setCell(int x, int y, int value) {
        ((byte[][]) this.data)[y][x] = (byte) value;
    }

    public void setFlag(int x, int y, boolean on) {
        ((byte[][]) this.data)[y][x] = (byte) (on ? 1 : 0);
    }

    @Override
    public String toString() {
        if (this.kind != 2) {
            return super.toString();
        }
        int columns = this.width;
        int rows = this.chunkSize;
        StringBuilder sb = new StringBuilder(columns * 2 * rows + 2);
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                byte by = ((byte[][]) this.data)[row][column];
                // Cells 0 and 1 print as a space and a digit, and any other value prints as two
                // spaces, one line per row.
                sb.append(by == 0 ? " 0" : by == 1 ? " 1" : "  ");
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
