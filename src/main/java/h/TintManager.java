/*
 * Holds one lazily created shared instance with a Tints lookup. A static helper turns a TintInfo
 * into a colour filter on a drawable, for the state the caller passes in.
 */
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
public final class TintManager {
    public static TintManager instance;
    public final Tints tints = new Tints();

    /**
     * Synchronised so that concurrent first calls still create only one instance.
     */
    public static synchronized TintManager get() {
        if (instance == null) {
            instance = new TintManager();
        }
        return instance;
    }

    /**
     * Tints the drawable for the given state with the tint's list and mode (SRC_IN when unset), or
     * clears its tint when no list is set: a mode alone has no colour to tint with.
     */
    public static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        if (tint.hasTintList) {
            // If the flag is set but the list is null, the tint colour is 0; a state with no match
            // also gives 0, the default passed.
            int color = tint.tintList != null ? tint.tintList.getColorForState(state, 0) : 0;
            // For example, hasTintMode false with a list set gives SRC_IN, so the list's colour
            // fills only where the drawable itself draws.
            PorterDuff.Mode mode = tint.hasTintMode && tint.tintMode != null ? tint.tintMode : PorterDuff.Mode.SRC_IN;
            drawable.setColorFilter(new PorterDuffColorFilter(color, mode));
        } else {
            drawable.clearColorFilter();
        }
    }

    public static final class Tints {
        /**
         * A colour or colour-state-list resource gives its list; any other resource gives none.
         */
        public ColorStateList getTintList(Context context, int resId) {
            try {
                // getResourceTypeName throws NotFoundException for an unknown id, which is caught
                // below; a colour state list resource also has the type color.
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
