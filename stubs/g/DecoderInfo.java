/*
 * Stand-in for Media3's decoder description (not served here).
 */
package g;

public final class DecoderInfo {
}
