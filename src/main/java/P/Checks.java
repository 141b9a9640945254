/*
 * Each check does nothing when its condition holds and otherwise throws IllegalArgumentException
 * or IllegalStateException. The message form takes the text before the condition.
 */
package P;

/**
 * Argument and state checks.
 */
public final class Checks {
    public static void checkArgument(String message, boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkArgument(boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean ok) {
        if (!ok) {
            throw new IllegalStateException();
        }
    }
}
