/*
 * Thin static wrappers over View's background tint getters and setters, so callers read and set
 * the tint list and mode through one place.
 */
package w;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.View;

/**
 * The background tint that is set on a view itself.
 */
public final class BackgroundTint {
    public static ColorStateList getTintList(View view) {
        return view.getBackgroundTintList();
    }

    public static PorterDuff.Mode getTintMode(View view) {
        return view.getBackgroundTintMode();
    }

    /**
     * Passing null removes the view's own tint list.
     */
    public static void setTintList(View view, ColorStateList tintList) {
        view.setBackgroundTintList(tintList);
    }

    public static void setTintMode(View view, PorterDuff.Mode tintMode) {
        view.setBackgroundTintMode(tintMode);
    }
}
