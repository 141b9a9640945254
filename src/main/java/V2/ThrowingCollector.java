/*
 * Fails every emission with the same stored Throwable instance and never returns a value. The
 * static helper lets even a checked exception pass through emit, whose signature declares none.
 */
package V2;

import kotlin.coroutines.Continuation;

/**
 * A collector that ignores the value and fails with error on the first emission.
 */
public final class ThrowingCollector implements FlowCollector {
    /**
     * Thrown as is on every call, so callers can compare it by identity.
     */
    public final Throwable error;

    public ThrowingCollector(Throwable error) {
        this.error = error;
    }

    @Override
    public final Object emit(Object value, Continuation completion) {
        // rethrows the stored throwable, checked or not
        try {
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so a checked throwable leaves without a throws clause. The method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
