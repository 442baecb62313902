package com.zalsalin.voice.devicemanagement.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The OS permission helper is achieving two things. One, it checks if the necessary permissions
 * are already granted through the manifest file. Two, it is dealing with the dangerous permission
 * requests.
 *
 * <p>Please read the developer web page for details on dangerous and normal permissions.
 */
public final class OsPermissionHelper {

    // The application context this object operates on.
    public final Context mContext;

    /**
     * Constructs and initializes the OsPermissionHelper support instance.
     *
     * @param context must be the application context.
     */
    public OsPermissionHelper(Context context) {
        super();
        mContext = Objects.requireNonNull(context);
    }

    /**
     * Checking if all permissions required for operation has been make available.
     *
     * @return A list of permissions that where not made available. An empty list if all permissions
     *         are resolved.
     */
    public String[] hasAllDeclaredPermissions() {
        // PackageManager.checkPermission reports the grant for this package as a whole, not for a
        // calling thread.
        PackageManager packageManager = mContext.getPackageManager();
        List <String> permissions = new ArrayList<>();

        // BLUETOOTH, MODIFY_AUDIO_SETTINGS and BROADCAST_STICKY are normal permissions granted at
        // install. A denial here means the manifest does not declare them.
        if (packageManager.checkPermission(Manifest.permission.BLUETOOTH,
                mContext.getPackageName()) == PackageManager.PERMISSION_DENIED) {
            permissions.add(Manifest.permission.BLUETOOTH);
        }
        if (packageManager.checkPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS,
                mContext.getPackageName()) == PackageManager.PERMISSION_DENIED) {
            permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        }
        if (packageManager.checkPermission(Manifest.permission.BROADCAST_STICKY,
                mContext.getPackageName()) == PackageManager.PERMISSION_DENIED) {
            permissions.add(Manifest.permission.BROADCAST_STICKY);
        }

        // Never null; an empty array when all three permissions are granted.
        return permissions.toArray(new String[0]);
    }

    /**
     * Checks if the app has the permission to record audio.
     *
     * @return true if the permission has been granted, false otherwise.
     */
    public boolean hasRecordPermission() {
        // checkSelfPermission exists from M, where RECORD_AUDIO is a runtime permission. On
        // earlier releases the install-time grant decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED;
        } else {
            return mContext.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO,
                    mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
