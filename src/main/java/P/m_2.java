package P;

/**
 * Argument and state checks.
 */
public final class m_2 {
    public static void b(String message, boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void c(boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException();
        }
    }

    public static void h(boolean ok) {
        if (!ok) {
            throw new IllegalStateException();
        }
    }
}
