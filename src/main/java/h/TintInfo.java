/*
 * Read by TintManager.tintDrawable, which uses each value only when its matching has flag is set.
 */
package h;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * A tint: a colour list and a blend mode, each with a flag that says it is set.
 */
public final class TintInfo {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintMode;
    public boolean hasTintList;
}
