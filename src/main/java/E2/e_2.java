package E2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Styled attributes read from a layout.
 */
public final class e_2 {
    public final TypedArray l;

    public e_2(TypedArray l) {
        this.l = l;
    }

    public static e_2 V(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr) {
        return new e_2(context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0));
    }

    public ColorStateList I(int index) {
        return this.l.getColorStateList(index);
    }

    public void Z() {
        this.l.recycle();
    }
}
