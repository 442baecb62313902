package unnamed;

import android.content.Context;
import android.util.TypedValue;

/**
 * Extra text size for enlarged message text: 2 sp in pixels (6 px at density 3).
 */
public final class FontScaleUtils {

    public static int getTextSizeOffset(Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2,
                context.getResources().getDisplayMetrics()));
    }
}
