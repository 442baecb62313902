/*
 * Handles a tap in the image options dialog by dismissing it and building the screen's current
 * upload notification with an ImageCallback. It then starts that notification and registers it
 * with the activity. Option 0 and every other option use different notification ids; any exception
 * here is shown as a toast.
 */
package unnamed;

import android.content.DialogInterface;

import welsanor.com.root.R;

import org.linphone.RootMainActivity;

public class ImageOptionListener implements DialogInterface.OnClickListener {

    public final ImagePickerCallback picker;

    public ImageOptionListener(ImagePickerCallback callback) {
        this.picker = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        int notificationId = which != 0 ? 291 : 294;
        picker.screen.currentNotification = new NotificationInfo(picker.activity, notificationId,
                picker.screen.appContext.getString(R.string.app_name) + FileUtil.getAvatarUploadPath(),
                false, AppBuild.getAuthority());

        picker.screen.currentNotification.setListener(new ImageCallback(this));
        try {
            picker.screen.currentNotification.start();
            ((RootMainActivity) picker.activity).setNotificationListener(picker.screen.currentNotification);
        } catch (Exception e) {
            e.printStackTrace();
            picker.screen.view.showToast(e.getMessage());
        }
    }
}
