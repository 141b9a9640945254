/*
 * Stores a view's attributes, as resolved from a styleable array, on API 29 and later. On older
 * releases the View method is absent, so the call is skipped. The default style resource is always
 * passed as 0.
 */
package w;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public final class AttributeData {
    /**
     * Keeps the attributes for the layout inspector; only API 29 and later have it.
     */
    public static void save(View view, Context context, int[] styleable, AttributeSet attrs, TypedArray array, int defStyleAttr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.saveAttributeDataForStyleable(context, styleable, attrs, array, defStyleAttr, 0);
        }
    }
}
