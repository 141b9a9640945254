/*
 * Attribute array for reading a view's background, background tint list and tint mode.
 */
package c;

public final class Styleable {
    // Read at 0, 1 and 2 by ViewBackgroundHelper.loadAttributes.
    public static final int[] BACKGROUND = {android.R.attr.background, android.R.attr.backgroundTint, android.R.attr.backgroundTintMode};
}
