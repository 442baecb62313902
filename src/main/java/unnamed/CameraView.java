package unnamed;

import android.hardware.Camera;

import androidx.fragment.app.FragmentActivity;

/**
 * The old camera API's preview screen (CameraFragment), as CameraController drives it.
 */
public interface CameraView {

    void setPresenter(CameraContract.Presenter presenter);

    void initializeCamera(Camera camera);

    void createPreview(Camera camera);

    void releaseCamera();

    FragmentActivity getActivity();
}
