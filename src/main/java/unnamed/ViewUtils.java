package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Colour setters for views built in code.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setTextColor(TextView view, int color) {
        view.setTextColor(color);
    }

    /**
     * The text colour of a text view.
     */
    public static void setColor(TextView view, int color) {
        view.setTextColor(color);
    }

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }
}
