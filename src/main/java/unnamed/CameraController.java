/*
 * Drives an android.hardware.Camera for a CameraView: it opens the back or front camera, picks
 * focus mode, preview and picture sizes and flash mode, then hands the camera to the view. The
 * view gets a reference back through setPresenter. switchCamera changes cameraDirection and then
 * does a full release followed by initialize, while toggleFlash changes flashMode on the open
 * camera. flashModes keeps one flash choice per direction, so reopening a camera restores it.
 * takePicture passes pictureCallback to the camera, which writes the JPEG to a timestamped file
 * and reports through the CameraListener. Methods that read camera parameters need an open camera,
 * so after release, initialize must run before further use.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CameraController implements CameraJellybeanContract.Presenter {

    static {
        // Creates a Companion that is discarded at once; Companion holds no state.
        new Companion(null);
    }

    /**
     * Null until initialize opens a camera and again after release; most uses check it for null
     * first.
     */
    public Camera camera;
    /**
     * After switchCamera it alternates between 0 and 1; it indexes flashModes and is passed to
     * Camera.getCameraInfo as the camera id.
     */
    public int cameraDirection;
    /**
     * As read by getFlashModeName: 0 is off, 1 is on, and 2 or any other value is auto;
     * toggleFlash steps through that cycle.
     */
    public int flashMode;
    /**
     * One saved flash mode per direction, indexed by cameraDirection: initialize reads from it and
     * toggleFlash writes to it, so each camera keeps its own setting across switches.
     */
    public int[] flashModes;
    public final Context context;
    public final CameraView view;
    public final CameraContract.CameraListener callback;
    /**
     * Directory for saved pictures; an empty string makes createOutputFile use
     * FileUtils.getImageChooserDir instead.
     */
    public final String customFilePath;

    public CameraController(Context context, CameraView view, CameraContract.CameraListener callback, String customFilePath) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(customFilePath, "customFilePath");
        this.context = context;
        this.view = view;
        this.callback = callback;
        this.customFilePath = customFilePath;
        this.cameraDirection = CameraContract.CameraConstants.backCamera();
        this.flashMode = CameraContract.CameraConstants.flashAuto();
        this.flashModes = new int[]{CameraContract.CameraConstants.flashAuto(), CameraContract.CameraConstants.flashOff()};
        // Gives the view a reference back to this presenter.
        this.view.setPresenter(this);
    }

    @Override
    public void initialize() {
        // The steps run in order: the camera must be open before orientation, focus, sizes and
        // flash names can be read, and all parameters go to the camera in one setParameters call
        // before the view receives the camera.
        try {
            Logger.debug("initializeCamera", new Object[0]);
            // The camera id comes from toDirectionIndex: 0 for the back-camera constant and 1 for
            // anything else.
            this.camera = openCamera(toDirectionIndex(this.cameraDirection));
            updateDisplayOrientation();
            Camera.Parameters params = this.camera != null ? this.camera.getParameters() : null;
            configureFocus(params);
            List<Camera.Size> optimalPreviewSizes = params != null ? params.getSupportedPreviewSizes() : null;
            List<Camera.Size> optimalPictureSizes = params != null ? params.getSupportedPictureSizes() : null;
            // Sizes are chosen against the screen's pixel size, e.g. 1080x1920 gives targetHeight
            // 1080 and target ratio 1.778.
            Camera.Size optimalPreviewSize = getOptimalSize(optimalPreviewSizes, this.context.getResources().getDisplayMetrics().widthPixels, this.context.getResources().getDisplayMetrics().heightPixels);
            Logger.debug("optimalPreviewSize.width: " + (optimalPreviewSize != null ? Integer.valueOf(optimalPreviewSize.width) : null) + ", optimalPreviewSize.height: " + (optimalPreviewSize != null ? Integer.valueOf(optimalPreviewSize.height) : null), new Object[0]);
            Camera.Size optimalPictureSize = getOptimalSize(optimalPictureSizes, this.context.getResources().getDisplayMetrics().widthPixels, this.context.getResources().getDisplayMetrics().heightPixels);
            Logger.debug("optimalPictureSize.width: " + (optimalPictureSize != null ? Integer.valueOf(optimalPictureSize.width) : null) + ", optimalPictureSize.height: " + (optimalPictureSize != null ? Integer.valueOf(optimalPictureSize.height) : null), new Object[0]);
            if (optimalPreviewSize != null && params != null) {
                params.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
            }
            if (optimalPictureSize != null && params != null) {
                params.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);
            }
            // Restores the flash choice saved for this direction, so a switch brings back whatever
            // toggleFlash last set for that camera.
            this.flashMode = this.flashModes[this.cameraDirection];
            if (params != null) {
                params.setFlashMode(getFlashModeName(this.flashMode));
            }
            if (params != null) {
                params.setRotation(getPictureRotation());
            }
            if (this.camera != null) {
                this.camera.setParameters(params);
            }
            CameraContract.CameraListener cameraListener = this.callback;
            if (cameraListener != null) {
                cameraListener.onFlashModeChanged(this.flashMode);
            }
            this.view.initializeCamera(this.camera);
            // On the device whose Build.MODEL matches isCpF03, one autoFocus with a do-nothing
            // callback is started after the view has taken the camera.
            if (isCpF03()) {
                if (this.camera != null) {
                    this.camera.autoFocus(NoOpAutoFocusCallback.INSTANCE);
                }
            }
        } catch (Throwable throwable) {
            // Any failure, such as an exception from Camera.open, is rethrown unchanged even
            // though initialize declares no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void takePicture() {
        Logger.debug("takePicture", new Object[0]);
        if (this.camera != null) {
            // Only the JPEG callback is set, and shutter and raw are null; the picture arrives
            // later in pictureCallback.
            this.camera.takePicture((Camera.ShutterCallback) null, (Camera.PictureCallback) null, this.pictureCallback);
        }
    }

    @Override
    public void switchCamera() {
        if (this.context.getPackageManager().hasSystemFeature("android.hardware.camera.front")) {
            // 0 becomes 1 and 1 becomes 0; the camera is then reopened through release and
            // initialize, which read the new direction.
            this.cameraDirection = (this.cameraDirection + 1) % 2;
            Logger.debug("switchCamera, cameraDirection: " + this.cameraDirection, new Object[0]);
            reinitializeCamera();

        } else {
            // Without a front camera the direction stays as it was and only a short toast is
            // shown.
            Toast.makeText(this.context, "Front camera not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void start() {
        // Recomputes the preview rotation from the current display rotation; it does nothing when
        // no camera is open.
        updateDisplayOrientation();
    }

    @Override
    public void release() {
        Logger.debug("releaseCamera", new Object[0]);
        // The view is told first so that it stops using the camera before Camera.release; clearing
        // the field afterwards makes the null checks elsewhere skip the released object.
        this.view.releaseCamera();
        if (this.camera != null) {
            this.camera.release();
        }
        this.camera = (Camera) null;
    }

    @Override
    public void toggleFlash() {
        // Flash toggling only runs with an open camera and cameraDirection 0.
        if (this.camera != null && this.cameraDirection == 0) {
            // Cycles 0 to 1 to 2 and back to 0, which getFlashModeName reads as off, on and auto.
            this.flashMode = (this.flashMode + 1) % 3;
            Logger.debug("toggleFlash, flashMode: " + this.flashMode, new Object[0]);
            // Stores the new mode in this direction's slot before looking up its name, so a later
            // initialize restores it.
            String flashModeName = getFlashModeName(this.flashModes[this.cameraDirection] = this.flashMode);
            // An empty name means the camera does not list that flash mode, so the parameters stay
            // untouched, yet the listener below still receives the new mode.
            if (this.context.getPackageManager().hasSystemFeature("android.hardware.camera.flash") && this.camera != null && !Intrinsics.areEqual((Object) flashModeName, (Object) "")) {
                Camera currentCamera = this.camera;
                Camera.Parameters params = currentCamera != null ? currentCamera.getParameters() : null;
                if (params != null) {
                    params.setFlashMode(flashModeName);
                }
                Camera targetCamera = this.camera;
                if (targetCamera != null) {
                    targetCamera.setParameters(params);

                }
            }
            CameraContract.CameraListener cameraListener = this.callback;
            if (cameraListener != null) {
                cameraListener.onFlashModeChanged(this.flashMode);
            }
            if (this.isCpF03()) {
                // On the matching device the preview is rebuilt and a no-op autofocus is started.
                this.view.createPreview(this.camera);
                if (this.camera != null) {
                    Camera focusCamera = this.camera;
                    focusCamera.autoFocus(FlashNoOpAutoFocusCallback.INSTANCE);
                }

            }
        }
    }

    @Override
    public Camera getCamera() {
        return this.camera;
    }

    /**
     * Computes the JPEG rotation for Camera.Parameters.setRotation from the sensor orientation and
     * the screen rotation; returns 0 when the view has no activity.
     */
    public final int getPictureRotation() {
        Activity activity = this.view.getActivity();
        int degrees = 0;
        if (activity == null) {
            return 0;
        } else {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(this.cameraDirection, info);
            WindowManager windowManager = view.getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // Display rotations 0 to 3 map to 0, 90, 180 and 270 degrees.
            switch (display.getRotation()) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
            }

            int result;
            // The front camera (facing 1) adds the screen angle and the back camera subtracts it;
            // for example, a back sensor at 90 with the screen at 90 gives 0, and a front sensor
            // at 270 with the screen at 0 gives 270.
            if (info.facing == 1) {
                result = (info.orientation + 360 + degrees) % 360;
            } else {
                result = (info.orientation + 360 - degrees) % 360;
            }

            return result;
        }
    }

    /**
     * Computes the angle for Camera.setDisplayOrientation the same way as getPictureRotation,
     * except in the front-camera branch.
     */
    public final int getDisplayOrientation() {
        Activity activity = this.view.getActivity();
        int degrees = 0;
        if (activity == null) {
            return 0;
        } else {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(this.cameraDirection, info);
            WindowManager windowManager = view.getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            switch (display.getRotation()) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
            }

            int result;
            if (info.facing == 1) {
                // The front-facing preview is mirrored, so the rotation is inverted.
                result = (info.orientation + degrees) % 360;
                // For example, a front sensor at 270 with the screen at 90 gives (270+90)%360 = 0,
                // then (360-0)%360 = 0; the outer modulo keeps 360 from appearing.
                result = (360 - result) % 360;
            } else {
                // Adding 360 before the modulo keeps the result non-negative; for example, a back
                // sensor at 90 with the screen at 180 gives 270.
                result = (info.orientation - degrees + 360) % 360;
            }

            return result;
        }
    }

    /**
     * Takes the first of continuous-picture, fixed and infinity that the camera lists, in that
     * order, and otherwise the first listed mode. It only sets the mode on the given parameters,
     * which the caller must then apply.
     */
    public final void configureFocus(Camera.Parameters parameters) {
        List supportedFocusModes = parameters != null ? parameters.getSupportedFocusModes() : null;
        Logger.debug("supportedFocusModes: " + supportedFocusModes, new Object[0]);
        if (supportedFocusModes != null && supportedFocusModes.contains("continuous-picture")) {
            parameters.setFocusMode("continuous-picture");
        } else if (supportedFocusModes != null && supportedFocusModes.contains("fixed")) {
            parameters.setFocusMode("fixed");
        } else if (supportedFocusModes != null && supportedFocusModes.contains("infinity")) {
            parameters.setFocusMode("infinity");
        } else if (parameters != null) {
            parameters.setFocusMode(supportedFocusModes != null ? (String) supportedFocusModes.get(0) : null);
        }

        Logger.debug("selected focus mode: " + (parameters != null ? parameters.getFocusMode() : null));
    }

    /**
     * Reads the open camera's supported flash modes; returns false when no camera is open or the
     * camera lists none.
     */
    public final boolean supportsFlashMode(String flashMode) {
        Camera camera = this.camera;
        Camera.Parameters params = camera != null ? camera.getParameters() : null;
        if (params != null) {
            List flashModes = params.getSupportedFlashModes();
            if (flashModes != null) {
                Iterator iterator = flashModes.iterator();

                while (iterator.hasNext()) {
                    String m = (String) iterator.next();
                    if (Intrinsics.areEqual((Object) m, (Object) flashMode)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Maps the back-camera constant to id 0 and every other value to 1.
     */
    public final int toDirectionIndex(int direction) {
        return direction == CameraContract.CameraConstants.backCamera() ? 0 : 1;
    }

    /**
     * If Camera.open fails, the exception reaches initialize, which rethrows it.
     */
    public final Camera openCamera(int cameraDirection) throws Exception {
        Logger.debug("Camera.open(cameraDirection: " + cameraDirection + ')', new Object[0]);
        Camera camera = Camera.open(cameraDirection);
        Intrinsics.checkExpressionValueIsNotNull(camera, "Camera.open(cameraDirection)");
        return camera;
    }

    public final void updateDisplayOrientation() {
        if (this.camera != null) {
            this.camera.setDisplayOrientation(this.getDisplayOrientation());
        }

    }

    /**
     * A full close and reopen; the new cameraDirection takes effect because initialize reads it.
     */
    public final void reinitializeCamera() {
        Logger.debug("reInitializeCamera", new Object[0]);
        this.release();
        this.initialize();
    }

    /**
     * True only when Build.MODEL equals the single fixed model string; it gates the extra preview
     * and autofocus steps.
     */
    public final boolean isCpF03() {
        return Intrinsics.areEqual((Object) Build.MODEL, (Object) "CP-F03a-KK");
    }

    /**
     * Returns an empty string when the open camera does not list the mode, and callers test for
     * that. This needs an open camera, because supportsFlashMode reads its parameters.
     */
    public final String getFlashModeName(int flashMode) {
        switch (flashMode) {
        case 0:
            return this.supportsFlashMode("off") ? "off" : "";

        case 1:
            return this.supportsFlashMode("on") ? "on" : "";

        case 2:
        default:
            return this.supportsFlashMode("auto") ? "auto" : "";
        }
    }

    // Prefers the size whose height is closest to the smaller screen side among those
    // matching the screen aspect ratio; otherwise ignores the aspect ratio.
    public final Camera.Size getOptimalSize(List<? extends Camera.Size> sizes, int w, int h) {
        // The ratio does not depend on orientation: 720x1280 and 1280x720 both give 1280/720 =
        // 1.778.
        double targetRatio = (double) Math.max(w, h) / (double) Math.min(w, h);
        if (sizes == null) {
            return null;
        } else {
            Camera.Size optimalSize = (Camera.Size) null;
            // Double.MAX_VALUE, so the first size that matches the ratio always wins its first
            // comparison.
            double minDiff = 1.7976931348623157E308D;
            int targetHeight = Math.min(w, h);
            Logger.debug("getOptimalSize, input w: " + w + ", h: " + h + ", targetHeight: " + targetHeight, new Object[0]);
            Iterator iterator = sizes.iterator();

            Camera.Size size;
            while (iterator.hasNext()) {
                size = (Camera.Size) iterator.next();
                double ratio = (double) size.width / (double) size.height;

                // Within 0.05 of the target ratio, the strict less-than keeps the first of equally
                // close heights; for example, with targetHeight 720, 1280x720 (difference 0) beats
                // 1920x1080 (difference 360).
                if (Math.abs(ratio - targetRatio) <= 0.05D && Math.abs((double) size.height - (double) targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs((double) size.height - (double) targetHeight);
                }
            }

            if (optimalSize != null) {
                return optimalSize;
            } else {
                // No size matched the ratio, so this second pass picks the nearest height alone;
                // an empty list leaves optimalSize null.
                minDiff = 1.7976931348623157E308D;

                Camera.Size candidate;
                for (Iterator sizeIterator = sizes.iterator(); sizeIterator.hasNext(); ) {
                    candidate = (Camera.Size) sizeIterator.next();

                    if (Math.abs((double) candidate.height - (double) targetHeight) < minDiff) {
                        optimalSize = candidate;
                        minDiff = Math.abs((double) candidate.height - (double) targetHeight);
                    }
                }
                return optimalSize;
            }
        }
    }

    /**
     * Names the file from the current time in yyyyMMdd_HHmmss form plus .jpg, so two captures
     * within the same second map to the same path.
     */
    public final File createOutputFile() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String formattedDate = formatter.format(new Date());
        String fileName;
        if (this.customFilePath.length() == 0) {
            File imageOutputDir = FileUtils.getImageChooserDir();
            Intrinsics.checkExpressionValueIsNotNull(imageOutputDir, "FileUtils.getImageChooserDir()");
            fileName = imageOutputDir.getPath() + File.separator + formattedDate + ".jpg";
        } else {
            fileName = this.customFilePath + File.separator + formattedDate + ".jpg";
        }

        return new File(fileName);
    }

    /**
     * Receives the JPEG bytes from takePicture, writes them to the path from createOutputFile,
     * reports the file, then reapplies the flash mode to the camera and reports it.
     */
    public final Camera.PictureCallback pictureCallback = (new Camera.PictureCallback() {
        @Override
        public final void onPictureTaken(byte[] data, Camera camera) {
            File outputFile = CameraController.this.createOutputFile();
            try {
                FileOutputStream fos = new FileOutputStream(outputFile);
                try {
                    fos.write(data);
                } finally {
                    // Closing in finally releases the stream even when write throws.
                    fos.close();
                }
                CameraContract.CameraListener callback = CameraController.this.callback;
                if (callback != null) {
                    callback.onPictureSaved(outputFile);
                }

                // On the matching device the flash is set back to the off constant after each
                // capture.
                if (CameraController.this.isCpF03()) {
                    CameraController.this.flashMode = CameraContract.CameraConstants.flashOff();
                }

                String flashModeName = CameraController.this.getFlashModeName(CameraController.this.flashMode);
                // Uses the camera handed to the callback; the parameters are only changed when the
                // device has a flash and the mode is listed.
                if (CameraController.this.context.getPackageManager().hasSystemFeature("android.hardware.camera.flash") && camera != null && !Intrinsics.areEqual((Object) flashModeName, (Object) "")) {
                    Camera.Parameters params = camera.getParameters();
                    if (params != null) {
                        params.setFlashMode(flashModeName);
                    }

                    camera.setParameters(params);
                }

                CameraContract.CameraListener callback1 = CameraController.this.callback;
                if (callback1 != null) {
                    callback1.onFlashModeChanged(CameraController.this.flashMode);
                }

            } catch (FileNotFoundException e) {
                // File and write errors are only logged; onPictureSaved and the flash update are
                // then skipped.
                Logger.error(e.toString());
            } catch (IOException e) {
                Logger.error(e.toString());
            }
        }
    });

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
