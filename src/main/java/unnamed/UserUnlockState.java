/*
 * Tracks whether the current Android user has unlocked the device, keeping the answer in static
 * volatile fields. Below API 24 the flag starts true, so no query is ever made. On 24+,
 * isUserUnlocked asks UserManager until it reports unlocked, then keeps true and drops the manager
 * reference.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;

public class UserUnlockState {
    public static volatile boolean userUnlocked = !isNougatOrLater();
    public static volatile UserManager userManager;

    // True on API 24+ while the user has not unlocked the device yet
    public static boolean isStorageLocked(Context context) {
        return isNougatOrLater() && !isUserUnlocked(context);
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= 24;
    }

    @TargetApi(24)
    public static boolean isUserUnlocked(Context context) {
        boolean unlocked = userUnlocked;
        if (!unlocked) {
            UserManager um = userManager;
            if (um == null) {
                // Double-checked locking makes concurrent callers look up the UserManager only
                // once. If the system returns none, the user is treated as unlocked from then on.
                synchronized(UserUnlockState.class) {
                    um = userManager;
                    if (um == null) {
                        um = context.getSystemService(UserManager.class);
                        userManager = um;
                        if (um == null) {
                            userUnlocked = true;
                            return true;
                        }
                    }
                }
            }

            // A false result is stored but still triggers a fresh query on the next call, until
            // the answer becomes true.
            unlocked = um.isUserUnlocked();
            userUnlocked = unlocked;
            if (unlocked) {
                userManager = null;
            }
        }

        return unlocked;
    }
}
