package w;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.View;

/**
 * The background tint that is set on a view itself.
 */
public final class r {
    public static ColorStateList g(View view) {
        return view.getBackgroundTintList();
    }

    public static PorterDuff.Mode h(View view) {
        return view.getBackgroundTintMode();
    }

    public static void q(View view, ColorStateList tintList) {
        view.setBackgroundTintList(tintList);
    }

    public static void r(View view, PorterDuff.Mode tintMode) {
        view.setBackgroundTintMode(tintMode);
    }
}
