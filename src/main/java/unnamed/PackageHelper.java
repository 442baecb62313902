/*
 * Answers questions about installed packages through a stored Context, using PackageManager,
 * AppOpsManager and permission checks. It covers package info, labels, the packages sharing a uid,
 * whether a package belongs to a uid, permission grants, and whether the current binder caller is
 * an instant app. Every call queries the system again; nothing is cached.
 */
package unnamed;

import com.google.android.gms.common.wrappers.InstantApps;
import com.google.android.gms.common.util.PlatformVersion;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

public class PackageHelper {
    public final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    public ApplicationInfo getApplicationInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public PackageInfo getPackageInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    // Always requests the signatures flag (64); the given flags and uid are not used.
    public final PackageInfo getSignedPackageInfo(String packageName, int flags, int uid) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, 64);
    }

    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = this.context.getPackageManager();
        // Flags 0 is enough because only the label is read. An unknown package throws
        // NameNotFoundException.
        return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
    }

    public final String[] getPackagesForUid2(int uid) {
        PackageManager pm = this.context.getPackageManager();
        // The array can be null when no package has that uid.
        return pm.getPackagesForUid(uid);
    }

    @TargetApi(19)
    public final boolean isPackageOfUid(int uid, String packageName) {
        // From KitKat, checkPackage throws SecurityException when the package does not belong to
        // the uid, which becomes false. Older versions scan the uid's package names instead, and
        // return false for a null name or no packages.
        if (PlatformVersion.isAtLeastKitKat()) {
            boolean success = true;
            AppOpsManager mgr = (AppOpsManager) this.context
                    .getSystemService(Context.APP_OPS_SERVICE);
            try {
                mgr.checkPackage(uid, packageName);
            } catch (SecurityException e) {
                success = false;
            }
            return success;
        } else {
            PackageManager pm = this.context.getPackageManager();
            String[] packages = pm.getPackagesForUid(uid);
            if (packageName != null && packages != null) {
                for (int i = 0; i < packages.length; i++) {
                    if (packageName.equals(packages[i])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public int checkSelfPermission(final String permission) {
        // Checks the permission for the current binder caller, or for this process when no binder
        // call is in progress.
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(final String permission, final String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    public boolean isCallerInstantApp() {
        boolean isInstantApp = false;
        // A caller in this process is checked through the app's own context. Other callers are
        // looked up by uid name, which needs Android O, so below O they count as not instant; a
        // uid with no name also gives false.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            isInstantApp = InstantApps.isInstantApp(context);
        } else if (PlatformVersion.isAtLeastO()) {
            String name = context.getPackageManager()
                    .getNameForUid(Binder.getCallingUid());
            if (name != null) {
                isInstantApp = context.getPackageManager()
                        .isInstantApp(name);
            }
        }

        return isInstantApp;
    }
}
