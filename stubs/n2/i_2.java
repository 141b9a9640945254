/*
 * Stand-in for the Flutter engine's method-call reply (a host program, not served here).
 */
package n2;

public interface i_2 {
    // The call failed with an error code.
    void a(String code, String message, Object details);

    // No handler knows the method.
    void b();

    // The call succeeded.
    void c(Object result);
}
