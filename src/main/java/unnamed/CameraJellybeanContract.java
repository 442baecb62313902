package unnamed;

import android.hardware.Camera;

/**
 * The old camera API's controller (CameraController), as its fragment (CameraFragment) drives it.
 */
public interface CameraJellybeanContract {

    interface Presenter extends CameraContract.Presenter {
        void initialize();

        void release();

        Camera getCamera();
    }
}
