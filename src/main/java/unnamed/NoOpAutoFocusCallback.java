/*
 * An auto-focus callback that ignores the result; initialize passes its shared INSTANCE to
 * Camera.autoFocus.
 */
package unnamed;

import android.hardware.Camera;

public final class NoOpAutoFocusCallback implements Camera.AutoFocusCallback {

    public static final NoOpAutoFocusCallback INSTANCE = new NoOpAutoFocusCallback();

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {

    }

}
