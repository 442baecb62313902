package unnamed;

import android.content.Context;

public class PushSettings {

    /**
     * The device is registered for push with servers of version 4.0 and later, where Play
     * services are present (as RootApplication.checkAuthentication does).
     */
    public static boolean isDeviceRegistrationEnabled(Context context) {
        return AppUtils.isServerFourPointZero(context) && FcmHelper.isPlayServicesAvailable(context);
    }
}
