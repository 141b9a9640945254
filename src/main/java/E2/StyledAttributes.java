/*
 * Wraps a TypedArray. obtain reads the attributes with defStyleRes 0, getColorStateList reads one
 * index, and recycle hands the array back, after which it must not be read.
 */
package E2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Styled attributes read from a layout.
 */
public final class StyledAttributes {
    public final TypedArray typedArray;

    public StyledAttributes(TypedArray typedArray) {
        this.typedArray = typedArray;
    }

    public static StyledAttributes obtain(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr) {
        return new StyledAttributes(context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0));
    }

    /**
     * Returns null when the attribute is not set.
     */
    public ColorStateList getColorStateList(int index) {
        return this.typedArray.getColorStateList(index);
    }

    public void recycle() {
        this.typedArray.recycle();
    }
}
