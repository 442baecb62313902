/*
 * Keeps one DisplayCompat per Context in a weak map and lists the device's displays, through
 * DisplayManager or, on older platforms, the window manager's default display.
 */
package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.util.WeakHashMap;

public final class DisplayCompat {
    /**
     * Weak keys allow a Context to be collected once nothing else references it; getInstance locks
     * this map around lookup and insertion.
     */
    public static final WeakHashMap<Context, DisplayCompat> instances = new WeakHashMap();
    public final Context context;

    public DisplayCompat(Context context) {
        this.context = context;
    }

    public static DisplayCompat getInstance(Context context) {
        DisplayCompat displayCompat;
        synchronized (instances) {
            displayCompat = (DisplayCompat) instances.get(context);
            if (displayCompat == null) {
                displayCompat = new DisplayCompat(context);
                instances.put(context, displayCompat);
            }
        }
        return displayCompat;
    }

    public Display[] getDisplays2() {
        // API 17 introduced DisplayManager; earlier releases get a one-element array.
        if (Build.VERSION.SDK_INT >= 17) {
            return ((DisplayManager) this.context.getSystemService("display")).getDisplays();
        }
        return new Display[]{((WindowManager) this.context.getSystemService("window")).getDefaultDisplay()};
    }
}
