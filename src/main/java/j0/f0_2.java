/*
 * Empty final class with no fields or methods.
 */
package j0;

public final class f0_2 {
}
