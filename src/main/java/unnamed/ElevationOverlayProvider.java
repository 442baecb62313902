package unnamed;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * A class that handles the filling-in of the appropriate surface colors and alpha when rendering
 * over different layers of elevation.
 */
public class ElevationOverlayProvider {
    public final float displayDensity;
    public final boolean elevationOverlayEnabled;
    public final int overlayColor;
    public final int surfaceColor;

    public ElevationOverlayProvider(Context context) {
        this.elevationOverlayEnabled =
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        // Missing theme attributes fall back to 0. With surfaceColor 0 no opaque color matches, so
        // nothing is overlaid.
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    public boolean isElevationOverlayEnabled() {
        return elevationOverlayEnabled;
    }

    /** Overlays the overlay color onto a given surface color with the alpha set for an elevation. */
    public int compositeOverlay(int backgroundColor, float elevation) {
        float overlayAlphaFraction = calculateOverlayAlpha(elevation);
        int backgroundAlpha = Color.alpha(backgroundColor);
        // The overlay is layered onto the opaque color and the original alpha is restored
        // afterwards, so translucency is kept.
        int backgroundAlphaRemoved = ColorUtils.setAlphaComponent(backgroundColor, 255);
        int compositeWithOverlay =
                MaterialColors.layer(backgroundAlphaRemoved, overlayColor, overlayAlphaFraction);
        return ColorUtils.setAlphaComponent(compositeWithOverlay, backgroundAlpha);
    }

    /**
     * Overlays the overlay color onto a given surface color if needed, depending on the state of
     * {@link #isElevationOverlayEnabled()}, whether the color is the surface color, and the
     * provided elevation. This will take this ElevationOverlayProvider's surface color into
     * account.
     */
    public int compositeOverlayIfNeeded(int backgroundColor, float elevation) {
        if (elevationOverlayEnabled && isSurfaceColor(backgroundColor)) {
            return compositeOverlay(backgroundColor, elevation);
        } else {
            return backgroundColor;
        }
    }

    /**
     * Worker function that returns the color overlay alpha for the provided elevation.
     */
    public float calculateOverlayAlpha(float elevation) {
        if (displayDensity <= 0 || elevation <= 0) {
            return 0;
        }
        // Elevation arrives in pixels. For 8px at density 2, 4dp gives 4.5 * ln(5) + 2, about
        // 9.24, returned as about 0.092.
        float dpElevation = elevation / displayDensity;
        float alphaRatio = 4.5f * (float) Math.log1p(dpElevation) + 2.0f;
        // Clamped to 1, which is reached only once the ratio hits 100.
        return Math.min(alphaRatio / 100, 1);
    }

    public final boolean isSurfaceColor(int color) {
        // Ignore the alpha value for comparison.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }
}
