/*
 * Builds a PorterDuff color filter from a tint list and mode, picking the color for the drawable's
 * current state.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class ColorFilterUtils {
    public static PorterDuffColorFilter createColorFilter(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
        // Either input missing yields no filter rather than a filter with a default color or mode.
        if (colorStateList == null || mode == null) {
            return null;
        }
        // A color of 0 is used when no state in the list matches.
        return new PorterDuffColorFilter(colorStateList.getColorForState(drawable.getState(), 0), mode);
    }
}
