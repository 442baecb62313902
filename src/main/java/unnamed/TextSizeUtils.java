package unnamed;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Sets a text view's size from a dimension resource (the size as given there, in pixels).
 */
public final class TextSizeUtils {

    private TextSizeUtils() {
    }

    public static void setTextSizeDimen(TextView view, int dimenRes) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(dimenRes));
    }
}
