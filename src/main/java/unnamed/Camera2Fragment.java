package unnamed;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welsanor.imagechooser.R;

/**
 * The Camera2 preview of the camera screen. Its controller (Camera2Controller) starts on resume,
 * opens the camera once the texture is there and closes it on pause.
 */
public class Camera2Fragment extends Fragment implements PreviewView, TextureView.SurfaceTextureListener {

    public PreviewView.ProgressListener listener;
    public TextureView textureView;

    @Override
    public void setProgressListener(PreviewView.ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public TextureView getTextureView() {
        return textureView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera2, container, false);
        textureView = (TextureView) view.findViewById(R.id.tvTextureView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        listener.start();
        if (textureView.isAvailable()) {
            listener.onProgress(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(this);
        }
    }

    @Override
    public void onPause() {
        listener.onComplete();
        super.onPause();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        listener.onProgress(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        listener.configureTransform(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
