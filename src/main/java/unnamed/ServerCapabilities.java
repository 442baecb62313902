package unnamed;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Whether the signed-in session may use the server's services, and the flavour's power service
 * that runs while it may: each screen that opens starts that service (apply) while enabled.
 */
public final class ServerCapabilities {

    public static final ServerCapabilities INSTANCE = new ServerCapabilities();
    public static final ServerCapabilities Companion = INSTANCE;

    public Class<? extends Service> powerServiceClass;
    public boolean enabled;

    public void setPowerServiceClass(Context context, Class<? extends Service> powerServiceClass) {
        this.powerServiceClass = powerServiceClass;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabled(Context context, boolean enabled) {
        setEnabled(enabled);
    }

    public void apply(Activity activity) {
        if (enabled && powerServiceClass != null) {
            activity.startService(new Intent(activity, powerServiceClass));
        }
    }
}
