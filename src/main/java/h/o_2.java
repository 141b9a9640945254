package h;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * The tint manager that all views share.
 */
public final class o_2 {
    public static o_2 c;
    public final Tints a = new Tints();

    public static synchronized o_2 b() {
        if (c == null) {
            c = new o_2();
        }
        return c;
    }

    /**
     * Tints the drawable for the given state with the tint's list and mode (SRC_IN when unset), or
     * clears its tint when no list is set: a mode alone has no colour to tint with.
     */
    public static void c(Drawable drawable, u0 tint, int[] state) {
        if (tint.d) {
            int color = tint.a != null ? tint.a.getColorForState(state, 0) : 0;
            PorterDuff.Mode mode = tint.c && tint.b != null ? tint.b : PorterDuff.Mode.SRC_IN;
            drawable.setColorFilter(new PorterDuffColorFilter(color, mode));
        } else {
            drawable.clearColorFilter();
        }
    }

    public static final class Tints {
        /**
         * A colour or colour-state-list resource gives its list; any other resource gives none.
         */
        public ColorStateList f(Context context, int resId) {
            try {
                if ("color".equals(context.getResources().getResourceTypeName(resId))) {
                    return context.getColorStateList(resId);
                }
            } catch (Resources.NotFoundException e) {
                // An unknown id has no tint.
            }
            return null;
        }
    }
}
