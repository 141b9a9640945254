/*
 * A Function1 applied to a PrinterInstance that prints MainActivity's test page and wraps the
 * outcome in a buildResult value: true with no error code, or false with AXIOM_PRINT_FAILED and
 * the exception text.
 */
package app.printing;

import kotlin.jvm.functions.Function1;

import com.welnobex.kioskflutter.MainActivity;

import printer.PrinterInstance;

public final class TestPrintFunction implements Function1 {
    public final MainActivity activity;

    public TestPrintFunction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1) {
        PrinterInstance printer = (PrinterInstance)p1;
        try {
            MainActivity.printTestPage(printer);
            return MainActivity.buildResult("دستور تست چاپ ارسال شد", null, true);
        } catch (Exception ex) {
            // When the exception has no localized message, its toString is appended instead.
            return MainActivity.buildResult("خطا در چاپ AXIOM: " + (ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : ex), "AXIOM_PRINT_FAILED", false);
        }
    }
}
