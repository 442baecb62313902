/*
 * Tells the shared application base which concrete services, activities and file provider this app
 * uses, and fixes its feature switches. The job service classes are returned only from Android O
 * upward; older versions get null. Most boolean switches return a constant false. Chat and the
 * server address can instead be set through system properties. The version code is read from the
 * package manager, and the user agent depends on the API level.
 */
package com.welsanor.frsipMobile.indosat.application;

import android.app.Activity;
import android.app.Service;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welsanor.call.FrsipCallScreenActivity;
import com.welsanor.frsipMobile.indosat.R;
import com.welsanor.call.service.FrsipCallService;
import com.welsanor.frsipMobile.indosat.activities.CallScreenActivity;
import com.welsanor.frsipMobile.indosat.activities.MainActivity;
import com.welsanor.frsipMobile.indosat.call.CallService;
import com.welsanor.frsipMobile.indosat.login.LoginActivity;
import com.welsanor.frsipMobile.indosat.messaging.MessagingJobService;
import com.welsanor.frsipMobile.indosat.messaging.MessagingService;
import com.welsanor.frsipMobile.indosat.provider.IndosatFileProvider;
import com.welsanor.frsipMobile.indosat.services.IndosatJobService;
import com.welsanor.frsipMobile.indosat.services.IndosatService;
import com.welsanor.messaging.services.FrsipMessagingJobService;
import com.welsanor.messaging.services.FrsipMessagingService;
import com.welsanor.push.GlobalMessagingService;

import org.linphone.RootApplication;
import org.linphone.RootJobService;
import org.linphone.RootService;
import org.linphone.setup.RootLoginActivity;

public class IndosatApplication extends RootApplication {

    @Override
    public Class<? extends FrsipMessagingService> getMessagingServiceClass() {
        return MessagingService.class;
    }

    @Override
    public Class<? extends FrsipCallScreenActivity> getCallScreenActivityClass() {
        return CallScreenActivity.class;
    }

    @Override
    public Class<? extends Service> getPowerServiceClass() {
        return GlobalMessagingService.class;
    }

    @Override
    public Class<? extends RootLoginActivity> getLoginActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public Class<? extends FrsipMessagingJobService> getJobServiceClass() {
        // On API 26 (O) or newer this returns MessagingJobService. On API 25 or lower it returns
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return MessagingJobService.class;
        else
            return null;
    }

    @Override
    public Class<? extends RootJobService> getRootJobServiceClass() {
        // This follows the same API 26 cut-off as getJobServiceClass, returning null below Android
        // O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return IndosatJobService.class;
        else
            return null;
    }

    @Override
    public Class<? extends FrsipCallService> getCallServiceClass() {
        return CallService.class;
    }

    @Override
    public Class<? extends RootService> getRootServiceClass() {
        return IndosatService.class;
    }

    @Override
    public String getFileProviderPackage() {
        // Only the provider class's package name is returned. It is read from the class itself, so
        // it follows the class if the class is moved.
        return IndosatFileProvider.class.getPackage().getName();
    }

    @Override
    public Class<? extends Activity> getLaunchActivity() {
        return MainActivity.class;
    }

    /**
     * @return String userAgent
     */
    @Override
    public String getUserAgent() {
        // API 21 through 29 inclusive get the versioned agent string. For example, API 29 gets the
        // long form, while API 30 or newer, and anything below 21, gets the plain name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return "frSIP-Mobile/DVC-3.2.0";
        }

        return "frSIP-Mobile";
    }

    @Override
    public int getNotificationIcon() {
        // The notification icon and the default icon use the same drawable value.
        return 2131232112;
    }

    @Override
    public int getDefaultIcon() {
        return 2131232112;
    }

    @Override
    public boolean isFeatureEnabled() {
        // These switches, down to isAutoSignInEnabled, return a fixed false; only isChatEnabled
        // can differ at run time.
        return false;
    }

    @Override
    public boolean isPushEnabled() {
        return false;
    }

    @Override
    public boolean isDebugBuild() {
        return false;
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public boolean isCallEnabled() {
        return false;
    }

    @Override
    public boolean isVideoEnabled() {
        return false;
    }

    /**
     * Chat is off in this flavour; a run or test that has an XMPP server for it turns it on with
     * the system property frsip.chat.enabled.
     */
    @Override
    public boolean isChatEnabled() {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case. An unset
        // property or any other value gives false.
        return Boolean.getBoolean("frsip.chat.enabled");
    }


    @Override
    public boolean isTlsEnabled() {
        return false;
    }

    @Override
    public boolean isFileShareEnabled() {
        return false;
    }

    @Override
    public int getVersionCode() {
        try {
            // Looks up this app's own package with no extra flags. If the package cannot be found,
            // 0 is returned instead of throwing.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public String getServerAddress() {
        // The server address always equals the default, so the system-property override below
        // applies here too.
        return getDefaultServerAddress();
    }

    /**
     * The address the sign-in form fills in and locks. A run or test points it at its own server
     * with the system property frsip.server.address (e.g. "127.0.0.1:8443").
     */
    @Override
    public String getDefaultServerAddress() {
        // When frsip.server.address is unset, the default_server_address string resource is used.
        return System.getProperty("frsip.server.address", getString(R.string.default_server_address));
    }

    @Override
    public boolean isAutoSignInEnabled() {
        return false;
    }
}
