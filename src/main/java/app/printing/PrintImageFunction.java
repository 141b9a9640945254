/*
 * A Function1 applied to a PrinterInstance that decodes the held image bytes, resets the printer,
 * scales the image through MainActivity.scaleBitmap and prints it with threshold conversion before
 * cutting the paper. Each outcome, whether success, undecodable bytes or any exception, comes back
 * as a MainActivity.buildResult value instead of being thrown.
 */
package app.printing;

import kotlin.jvm.functions.Function1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welnobex.kioskflutter.MainActivity;

import printer.PrinterInstance;

public final class PrintImageFunction implements Function1 {
    public final byte[] imageBytes;
    public final MainActivity activity;
    public final Integer width;

    public PrintImageFunction(byte[] imageBytes, MainActivity activity, Integer width) {
        this.imageBytes = imageBytes;
        this.activity = activity;
        this.width = width;
    }

    @Override
    public final Object invoke(Object p1) {
        byte[] imageBytes = this.imageBytes;
        Integer width = this.width;
        PrinterInstance printer = (PrinterInstance)p1;
        Bitmap src = null;
        Bitmap optimized = null;
        try {
            src = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            if(src == null)
                return MainActivity.buildResult("امکان خواندن تصویر وجود ندارد", "INVALID_IMAGE", false);
            // ESC @ resets the printer before the image is sent
            PrinterInstance.sendBytes(new byte[]{27, 64});
            optimized = MainActivity.scaleBitmap(printer, src, width);
            // scaleBitmap may return null, and then the unscaled decoded image is printed.
            Bitmap finalBitmap = (optimized != null) ? optimized : src;
            PrinterInstance.printImageWithThreshold(finalBitmap);
            MainActivity.cutPaper(printer);
            return MainActivity.buildResult("دستور چاپ تصویر ارسال شد", null, true);
        } catch (Exception ex) {
            // getLocalizedMessage can be null, and then the exception's toString is appended
            // instead.
            String str = "خطا در چاپ AXIOM: " + (ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : ex);
            return MainActivity.buildResult(str, "AXIOM_PRINT_FAILED", false);
        } finally {
            // The scaled bitmap is recycled only when it is a different object from src, so a
            // scaleBitmap that hands back src itself is not recycled twice. src is recycled on
            // every path where decoding produced it.
            if (optimized != null && optimized != src && !optimized.isRecycled())
                optimized.recycle();
            if (src != null && !src.isRecycled())
                src.recycle();
        }
    }
}
