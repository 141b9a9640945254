/*
 * Empty final class; the only use shown is as the type that I_2 holds.
 */
package v1;

public final class b0_2 {
}
