package unnamed;

import android.view.TextureView;

import androidx.fragment.app.FragmentActivity;

/**
 * The Camera2 preview screen (Camera2Fragment): its texture, and the controller that hears when
 * the texture is ready, resized and gone.
 */
public interface PreviewView {

    interface ProgressListener extends CameraContract.Presenter {
        void onProgress(int width, int height);

        void configureTransform(int width, int height);

        void onComplete();
    }

    void setProgressListener(ProgressListener listener);

    TextureView getTextureView();

    FragmentActivity getActivity();
}
