package unnamed;

import java.io.File;

/**
 * The camera screen's parts: its controllers (Presenter: CameraController on the old camera API,
 * Camera2Controller on Camera2) and the screen that hears from them (CameraListener).
 */
public interface CameraContract {

    interface CameraListener {
        void onPictureSaved(File picture);

        void onFlashModeChanged(int flashMode);
    }

    interface Presenter {
        void start();

        void takePicture();

        void switchCamera();

        void toggleFlash();
    }

    /**
     * Camera directions index the cameras; flash modes cycle off, on, auto.
     */
    final class CameraConstants {
        public static int backCamera() {
            return 0;
        }

        public static int frontCamera() {
            return 1;
        }

        public static int flashOff() {
            return 0;
        }

        public static int flashOn() {
            return 1;
        }

        public static int flashAuto() {
            return 2;
        }
    }
}
