/*
 * Runs on the UI thread to start an AvatarUploadTask for the loaded image as JPEG, tagged with
 * MessagingManager's current valid JID.
 */
package unnamed;

public class UploadTask implements Runnable {

    public final ImageCallback callback;

    public final StringHolder image;

    public UploadTask( ImageCallback callback, StringHolder image) {
        this.callback = callback;
        this.image = image;
    }

    @Override
    public void run() {
        new AvatarUploadTask(callback.listener.picker.activity, image,
                "image/jpeg", false,
                MessagingManager.getInstance().getValidJid(callback.listener.picker.screen.appContext)).execute(new Void[0]);
    }
}
