/*
 * Turns a display's rotation constant into degrees, so callers can work with the angle as a
 * number.
 */
package unnamed;

import android.view.Display;
import android.view.Surface;

public class DeviceUtils {

    /**
     * @return the rotation of the display in degrees: 0, 90, 180 or 270
     */
    public static int getDisplayRotation(Display display) {
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            // ROTATION_0 and any unexpected value both land here and give 0.
            default:
                return 0;
        }
    }
}
