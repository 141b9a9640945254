package V2;

import kotlin.coroutines.Continuation;

/**
 * A collector that ignores the value and fails with j on the first emission.
 */
public final class t_2 implements e_2 {
    public final Throwable j;

    public t_2(Throwable j) {
        this.j = j;
    }

    @Override
    public final Object a(Object value, Continuation completion) {
        // rethrows the stored throwable, checked or not
        try {
            throw j;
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
