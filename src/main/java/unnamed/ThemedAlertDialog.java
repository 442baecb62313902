package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The main screen's confirmation dialog. While one is on screen, isShowing holds, so a pending
 * page change is not shown a second time on tablets.
 */
public class ThemedAlertDialog extends AlertDialog {
    public static boolean isShowing = false;

    public ThemedAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        isShowing = true;
    }

    @Override
    public void dismiss() {
        isShowing = false;
        super.dismiss();
    }
}
