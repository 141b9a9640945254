/*
 * Holds one b0_2 in a; k(x) does the same as new I_2(x).
 */
package v1;

/**
 * Holds the b0_2 that a Lookup was made for.
 */
public final class I_2 {
    public final b0_2 a;

    public I_2(b0_2 a) {
        this.a = a;
    }

    public static I_2 k(b0_2 value) {
        return new I_2(value);
    }
}
