/*
 * An auto-focus callback that ignores the result; toggleFlash passes its shared INSTANCE to
 * Camera.autoFocus.
 */
package unnamed;

import android.hardware.Camera;

public final class FlashNoOpAutoFocusCallback implements Camera.AutoFocusCallback {

    public static final FlashNoOpAutoFocusCallback INSTANCE = new FlashNoOpAutoFocusCallback();

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {

    }

}
