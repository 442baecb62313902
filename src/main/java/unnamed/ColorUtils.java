package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour helpers of the screens.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour a colour resource names. */
    public static int resolveColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
