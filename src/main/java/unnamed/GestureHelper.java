/*
 * Builds a ScaleDetector for the given context with the given VideoControls as its listener.
 */
package unnamed;

import android.content.Context;

/**
 * Gesture helpers.
 */
public final class GestureHelper {
    private GestureHelper() {
    }

    public static ScaleDetector createScaleDetector(Context context, VideoControls listener) {
        return new ScaleDetector(context, listener);
    }
}
