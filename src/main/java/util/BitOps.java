/*
 * A single subtraction: ordinal(1) is 0 and ordinal(0) gives -1.
 */
package util;

/**
 * R8 passes an enum as its ordinal + 1; this gives the ordinal back.
 */
public final class BitOps {
    public static int ordinal(int value) {
        return value - 1;
    }
}
