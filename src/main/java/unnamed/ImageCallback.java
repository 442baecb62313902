/*
 * Receives the picked image: on success, an UploadTask runs it on the picker activity's UI thread;
 * on error, the screen's view shows a toast.
 */
package unnamed;

public class ImageCallback implements ImageLoaderListener {

    public final ImageOptionListener listener;

    public ImageCallback(ImageOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onImageLoaded(final StringHolder images) {
        listener.picker.activity.runOnUiThread(new UploadTask(this, images));
    }

    @Override
    public void onError(String errorMessage) {
        listener.picker.screen.view.showToast(errorMessage);
    }
}
