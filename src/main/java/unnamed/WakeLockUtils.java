/*
 * Static helpers for wake-lock bookkeeping: one builds an id string and two drop the GMS package
 * name.
 */
package unnamed;

import android.os.PowerManager;
import android.text.TextUtils;

import java.util.List;

public class WakeLockUtils {
    public static String getWakeLockId(PowerManager.WakeLock wakeLock, String name) {
        long pid = android.os.Process.myPid();
        // The pid fills the upper 32 bits and the identity hash fills the lower bits. For example,
        // pid 5 and hash 7 give 21474836487.
        long wakeLockId = (pid << 32) | System.identityHashCode(wakeLock);
        String wakeLockIdString = String.valueOf(wakeLockId);
        String suffix = String.valueOf(TextUtils.isEmpty(name) ? "" : name);
        return suffix.length() != 0 ? wakeLockIdString.concat(suffix) : new String(wakeLockIdString);
    }

    public static List<String> filterGmsPackages(List<String> packages) {
        // Returns null only for a list that holds exactly the GMS package; any other list,
        // including null, is returned unchanged.
        return packages != null && packages.size() == 1 && "com.google.android.gms".equals(packages.get(0)) ? null : packages;
    }

    public static String filterGmsPackage(String packageName) {
        return "com.google.android.gms".equals(packageName) ? null : packageName;
    }
}
