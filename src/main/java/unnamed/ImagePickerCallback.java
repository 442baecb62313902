/*
 * DialogHelper callback that, when asked for the picker, shows a list dialog of the image options
 * array. Each tap goes to an ImageOptionListener sharing this activity and screen; cancel does
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import welsanor.com.root.R;

public class ImagePickerCallback implements DialogHelper.DialogCallback {

    public final Activity activity;

    public final BaseCallScreen screen;

    public ImagePickerCallback(BaseCallScreen presenter, Activity activity) {
        this.screen = presenter;
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void showPicker() {
        AlertDialog.Builder building = new AlertDialog.Builder(activity);
        String[] options = screen.appContext.getResources().getStringArray(R.array.image_options);
        building.setItems(options, new ImageOptionListener(this));
        AlertDialog dialog = building.create();
        dialog.show();
    }
}
