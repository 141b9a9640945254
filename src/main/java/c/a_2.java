package c;

public final class a_2 {
    // Read at 0, 1 and 2 by ViewBackgroundHelper.loadAttributes.
    public static final int[] t = {android.R.attr.background, android.R.attr.backgroundTint, android.R.attr.backgroundTintMode};
}
