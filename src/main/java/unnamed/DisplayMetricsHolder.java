/*
 * Caches one DisplayMetrics in a static field and converts dp to pixels from it. getDisplayMetrics
 * returns the cached value and fills it from the given Context on first use; once it is filled,
 * later contexts are ignored.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Принимает вызов из любого контекста и повторно использует DisplayMetrics переменную во множество раз
 *
 */

public final class DisplayMetricsHolder {


    public static DisplayMetrics displayMetrics;
    public static final DisplayMetricsHolder instance = new DisplayMetricsHolder();

    public final float dpToPx(float dp, Context context) {
        // Scales by densityDpi against the 160 dpi baseline: at 480 dpi, 10 dp gives 3.0 × 10 = 30
        // px.
        return getDisplayMetrics(context).densityDpi / 160.0F * dp;
    }

    public final void initDisplayMetrics(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        displayMetrics = metrics;
    }

    public final DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = displayMetrics;
        if (metrics != null) {
            return metrics;
        } else if (context != null) {
            initDisplayMetrics(context);
            return displayMetrics;
        } else {
            // With no cache and no context, a checked Exception is thrown undeclared through
            // sneakyThrow.
            throw sneakyThrow(new Exception("displayMetrics hasn't been initialized and context is null"));
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
