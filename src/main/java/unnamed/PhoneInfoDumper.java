package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Writes the device and network facts to the log when the call service starts, for support.
 */
public final class PhoneInfoDumper {
    private PhoneInfoDumper() {
    }

    public static void dump(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
        Logger.info("MANUFACTURER=" + Build.MANUFACTURER + " BRAND=" + Build.BRAND
                + " MODEL=" + Build.MODEL + " RELEASE=" + Build.VERSION.RELEASE
                + " OPERATOR=" + operator + " NETWORK=" + com.welsanor.frsiplibrary.network.NetworkManager.getNetworkType(context));
    }
}
