/*
 * Static helpers for runtime permissions and vendor settings screens. Integer group codes drive
 * three parallel lookups: a user-facing description, a name, and the permission strings that
 * hasPermissionsForType checks through hasAllPermissions. Other helpers report overlay and
 * notification-policy access, which count as granted below API 23, and build an Intent for a
 * manufacturer's auto-start screen.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PermissionUtils {

    /**
     * True only for a non-empty array whose entries are all 0, the value of
     * PackageManager.PERMISSION_GRANTED; for example {0, 0} gives true, {0, -1} gives false, and
     * an empty array gives false.
     */
    public static boolean allZero(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int i : grantResults) {
            if (i != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Settings.canDrawOverlays exists only from API 23, so earlier versions are reported as
     * allowed.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static boolean hasNotificationPolicyAccess(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        // On API 23 and later a missing NotificationManager counts as no access; on older versions
        // the method returns true.
        if (isMarshmallowOrLater() && (notificationManager == null || !notificationManager.isNotificationPolicyAccessGranted())) {
            return false;
        }
        return true;
    }

    /**
     * Case-insensitive exact match against the five manufacturer names that also key the map in
     * getAutoStartIntent.
     */
    public static boolean isAutoStartVendor() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer.equalsIgnoreCase("xiaomi") || manufacturer.equalsIgnoreCase("oppo") || manufacturer.equalsIgnoreCase("vivo") || manufacturer.equalsIgnoreCase("letv") || manufacturer.equalsIgnoreCase("honor");
    }

    /**
     * Example: type 9 checks only CAMERA, while type 2 checks five permissions.
     */
    public static boolean hasPermissionsForType(Context context, int i) {
        return hasAllPermissions(context, getPermissionsForGroup(i));
    }

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        // Below API 23 permissions are granted at install, so no check is made.
        if (!isMarshmallowOrLater()) {
            return true;
        }
        for (String permission : permissions) {
            // 0 is PERMISSION_GRANTED, and the first permission not granted ends the loop with
            // false; with a null context every check is skipped, so the method returns true.
            if (context != null && context.checkSelfPermission(permission) != 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static Intent getAutoStartIntent(Context context) {
        HashMap components = new HashMap();
        components.put("xiaomi", new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        components.put("oppo", new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        components.put("vivo", new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        components.put("letv", new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
        components.put("honor", new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        // A listed manufacturer gets its component directly, without checking that it resolves on
        // the device.
        if (isAutoStartVendor()) {
            Intent intent = new Intent();
            // The lookup uses the lowercased manufacturer, and the check above ignored case, so
            // "Xiaomi" finds the "xiaomi" entry.
            intent.setComponent((ComponentName) components.get(Build.MANUFACTURER.toLowerCase()));
            return intent;
        }
        // Otherwise use the first known auto-start screen that resolves on this device
        for (Map.Entry entry : (Set<Map.Entry>) components.entrySet()) {
            Intent intent = new Intent();
            intent.setComponent((ComponentName) entry.getValue());
            // HashMap iteration order is unspecified, so which of several resolvable screens is
            // picked is not fixed; null is returned when none resolves.
            if (AppUtils.isIntentResolvable(context, intent)) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Codes 0 and 7 give storage, 9 camera, 10 location, 1 camera and storage, 2 camera,
     * microphone and storage, 3 microphone and storage, 4 phone, camera and microphone, and 5
     * contacts; any other code, such as 6 or -1, falls through to "microphone".
     */
    public static String getPermissionDescription(int i) {
        if (i == 0 || i == 7) {
            return "storage";
        }
        if (i != 9) {
            if (i == 10) {
                return "location";
            }
            if (i == 1) {
                return "camera and storage";
            }
            if (i != 2) {
                if (i == 3) {
                    return "microphone and storage";
                }
                if (i != 4) {
                    if (i == 5) {
                        return "contacts";
                    }
                    return "microphone";
                }
                return "phone, camera and microphone";
            }
            return "camera, microphone and storage";
        }
        return "camera";
    }

    /**
     * 0 gives ATTACHMENTS, 9 SCAN_CODE, 10 LOCATION, 1 CAMERA, 2 VIDEO, 3 RECORD_AUDIO, 5 CONTACTS
     * and 7 WRITE_EXTERNAL_STORAGE; any other code, including 4 and 6, gives CALL.
     */
    public static String getPermissionName(int i) {
        if (i == 0) {
            return "ATTACHMENTS";
        }
        if (i != 9) {
            if (i == 10) {
                return "LOCATION";
            }
            if (i == 1) {
                return "CAMERA";
            }
            if (i != 2) {
                if (i == 3) {
                    return "RECORD_AUDIO";
                }
                if (i == 5) {
                    return "CONTACTS";
                }
                if (i != 7) {
                    return "CALL";
                }
                return "WRITE_EXTERNAL_STORAGE";
            }
            return "VIDEO";
        }
        return "SCAN_CODE";
    }

    /**
     * Returns a new array on each call, so callers may change it. Codes 0 and 7 give the same two
     * storage permissions in opposite order.
     */
    public static String[] getPermissionsForGroup(int i) {
        if (i == 0) {
            return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        }
        if (i == 7) {
            return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        }
        if (i != 10) {
            if (i == 1) {
                return new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            }
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        // Group 4 is the only one that includes CALL_PHONE.
                        return new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.CALL_PHONE"};
                    } else if (i == 5) {
                        return new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
                    } else {
                        if (i == 9) {
                            return new String[]{"android.permission.CAMERA"};
                        }
                        // Any code not handled above, such as 6, gets the microphone pair, which
                        // matches the "microphone" description for the same code.
                        return new String[]{"android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"};
                    }
                } else {
                    return new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.MODIFY_AUDIO_SETTINGS"};
                }
            } else {
                return new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"};
            }
        }
        return new String[]{"android.permission.ACCESS_FINE_LOCATION"};
    }
}
