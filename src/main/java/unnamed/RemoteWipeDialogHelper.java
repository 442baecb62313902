/*
 * Shows and dismisses a title-less dialog with a transparent background, built from the remote
 * wipe layout and tied to the Context given at construction.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import welsanor.com.root.R;

public class RemoteWipeDialogHelper {
    public Context context;
    public Dialog dialog;

    public RemoteWipeDialogHelper(Context context){
        this.context = context;
    }

    public void dismissDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void showDialog(){
        // Each call builds a new Dialog and replaces the field, so dismissDialog only reaches the
        // most recently shown one.
        dialog = new Dialog(context);
        if(dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The no-title feature is requested before setContentView, because Android rejects window
        // feature requests made after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remote_wipe_dialog);
        dialog.show();
    }
}
