/*
 * Immutable pair of a PrinterInstance and an error map, compared by value, with both fields
 * allowed to be null.
 */
package app.printing;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;
import printer.PrinterInstance;

public final class PrinterSession {
    public final PrinterInstance printer;
    public final LinkedHashMap error;

    public PrinterSession(PrinterInstance printer, LinkedHashMap error) {
        this.printer = printer;
        this.error = error;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrinterSession)) {
            return false;
        }
        PrinterSession other = (PrinterSession) obj;
        // Intrinsics.areEqual treats two nulls as equal, so two sessions with no printer and no
        // error compare equal.
        return Intrinsics.areEqual(this.printer, other.printer) && Intrinsics.areEqual(this.error, other.error);
    }

    @Override
    public final int hashCode() {
        PrinterInstance printer = this.printer;
        // Null fields hash as 0; for example, a printer hashing to 5 with a null error gives 5 *
        // 31 + 0 = 155.
        int hashCode = (printer == null ? 0 : printer.hashCode()) * 31;
        LinkedHashMap error = this.error;
        return hashCode + (error != null ? error.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "AxiomPrinterSession(printer=" + this.printer + ", error=" + this.error + ")";
    }
}
