package h;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * A tint: a colour list and a blend mode, each with a flag that says it is set.
 */
public final class u0 {
    public ColorStateList a;
    public PorterDuff.Mode b;
    public boolean c;
    public boolean d;
}
