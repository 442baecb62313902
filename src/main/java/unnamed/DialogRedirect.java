/*
 * Turns a dialog button press into launching a resolution intent, from an Activity or through a
 * ResolutionHost, using the two factory methods whose subclasses implement redirect.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

public abstract class DialogRedirect implements DialogInterface.OnClickListener {

    public static DialogRedirect forActivity(Activity activity, Intent intent, int requestCode) {
        return new ActivityRedirect(intent, activity, requestCode);
    }

    public static DialogRedirect forHost(ResolutionHost host, Intent intent, int requestCode) {
        return new ActivityLauncher(intent, host, requestCode);
    }

    public abstract void redirect();

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        try {
            redirect();
        } catch (ActivityNotFoundException e) {
            Log.e("DialogRedirect", "Failed to start resolution intent", e);
        } finally {
            dialogInterface.dismiss();
        }
    }
}
