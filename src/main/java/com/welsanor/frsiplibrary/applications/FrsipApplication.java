package com.welsanor.frsiplibrary.applications;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.welsanor.frsiplibrary.R;
import com.welsanor.frsiplibrary.jobservices.RefreshTokenWorker;
import com.welsanor.frsiplibrary.utilities.ServiceMonitor;
import com.facebook.stetho.Stetho;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityLifecycleTracker;
import unnamed.AppBuild;
import unnamed.AppUtils;
import unnamed.DeviceRegistrar;
import unnamed.DeviceUnregistrar;
import unnamed.FcmHelper;
import unnamed.ImageRequestManager;
import unnamed.LogTree;
import unnamed.ContactManager;
import unnamed.ProfileStore;
import unnamed.SavedPin;
import unnamed.ServerCapabilities;
import unnamed.ApiRequest.ErrorListener.InvalidTokenCallback;

/**
 * This is an abstract base application class.
 * It provides general functionality and tracks whether the app is in the foreground or background.
 */
public abstract class FrsipApplication extends MultiDexApplication implements InvalidTokenCallback, ActivityLifecycleTracker, LifecycleObserver
{
    /**
     * Listeners are called in insertion order, and a listener added twice is called twice. A
     * listener must not add or remove listeners from inside a callback, because the for-each loops
     * over this list would then throw ConcurrentModificationException.
     */
    public static final String TAG = FrsipApplication.class.getSimpleName();

    public ServiceMonitor serviceMonitor;
    public SignOutReceiver signOutReceiver;

    // Run on tablet or not.
    public boolean tablet = false;
    public ArrayList<AppStateListener> stateListeners;

    public FrsipApplication()
    {
        super();
        this.stateListeners = new ArrayList<>();
    }

    @SuppressLint("LogNotTimber") //Use android.util.Log class instead of Timber.class
    @Override
    public void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(this);
        Log.d(getClass()
                .getSimpleName(), "MultiDex installed");
    }

    /**
     * Switches the HTTPS address to the given one, if it differs from the current one.
     * The new address is saved through the {@link ImageRequestManager},
     * so the next request will go to this address.
     */
    public final void setHttpsAddress(String newAddress)
    {
        Log.d("ServiceMonitor", "HTTPS trying to switch to " + newAddress);
        Log.d("ServiceMonitor", "current HTTPS address = " + ImageRequestManager.getProfileAddress(this));

        // Returns without saving when the address is unchanged, so repeated monitor results for
        // the same host cause no write.
        if(ImageRequestManager.getProfileAddress(this).equals(newAddress))
            return;

        ImageRequestManager.saveProfileAddress(this, newAddress);

        Log.d("ServiceMonitor", "HTTPS switched to " + newAddress + " successfully");
    }

    /**
     * Enables FCM when no token is stored, or registers the device with the stored token,
     * if the profile is complete, the session is valid and the device is not registered yet.
     */
    public void checkAuthentication()
    {
        // Nothing happens unless the profile is complete and the session is valid. A registration
        // state of 1 counts as registered and skips both branches.
        if (!ProfileStore.isIncomplete(this) && isSessionValid())
        {
            // With no stored token, FCM is only enabled here, because registration needs a stored
            // token.
            if (FcmHelper.getStoredToken(this).isEmpty() && DeviceRegistrar.isRegistered(this) != 1)
                FcmHelper.enableFcm();
            else if (!FcmHelper.getStoredToken(this).isEmpty() && DeviceRegistrar.isRegistered(this) != 1)
            {
                DeviceRegistrar.doRegister(this, ProfileStore.getUsername(this),
                        "", FcmHelper.getStoredToken(this), true, null);
            }
        }
    }

    /**
     * Called when the app moves to the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded()
    {
        Timber.v("***************************App in background*****************************");

        // The monitor is stopped only while server features can be used. Listeners are notified in
        // either case.
        if (AppUtils.canUseServerFeatures(this))
        {
            if (serviceMonitor != null)
            {
                serviceMonitor.stopMonitoring();
            }
        }
        for (AppStateListener listener : stateListeners)
        {
            listener.onBackground();
        }
    }

    /**
     * Called when the app moves to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded()
    {
        Timber.v("***************************App in foreground***************************");

        // Each foreground assigns a newly created monitor to serviceMonitor.
        if (AppUtils.canUseServerFeatures(this) && AppUtils.isAutoStartEnabled(this))
            startServiceMonitor();

        for (AppStateListener listener : stateListeners)
        {
            listener.onForeground();
        }
    }

    @Override
    public void onCreate()
    {
        Timber.v("=========================App is opened=========================");
        // This runs before super.onCreate(), so the abstract flag and address getters are called
        // before any subclass onCreate body. Overrides must not depend on state set up there.
        AppBuild.Companion.initialize(this, isCallEnabled(), isPushEnabled(), isDebugBuild(), isAutoSignInEnabled(), isVideoEnabled(),
                isChatEnabled(), isLoginRequired(), isFileShareEnabled(), isTlsEnabled(), getServerAddress(),
                getDefaultServerAddress());
        super.onCreate();

        // Makes onAppForegrounded and onAppBackgrounded follow the whole process lifecycle, not a
        // single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        AppUtils.migrateFrsipMobileFolder(this);
        AppUtils.migrateFrsipAcuteFolder(this);

        // init log
        initLogging();

        // Stetho debugging
        Stetho.initializeWithDefaults(this);

        // Until this runs, tablet keeps its false default.
        tablet = getResources().getBoolean(R.bool.isTablet);
        //Token has expired,user needs to sign in again
        signOutReceiver = new SignOutReceiver();
        // Registered locally, so only broadcasts with this action sent through
        // LocalBroadcastManager in this process reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(signOutReceiver, new IntentFilter(
                "com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST"));

        // Called on every start, but the work is done only once; see the flag check inside.
        migrateToUniqueProfile();
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();

        Timber.v("=========================App is terminated=========================");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(signOutReceiver); //Unregister the broadcast listener.

        if (serviceMonitor != null)
        {
            serviceMonitor.stopMonitoring();
        }
    }

    /**
     * Indicates whether the current device is a tablet (with bigger screen).
     *
     * @return <tt>boolean</tt> indicating a tablet.
     */
    public boolean isTablet()
    {
        return tablet;
    }

    /**
     * Migrates tokens, profile addresses, voicemail counts and message keys to the unique profile addresses.
     */
    public final void migrateToUniqueProfile()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // One-time migration. The flag is saved in the same edit as the migrated values. Old keys
        // are left in place and the new keys are added beside them.
        if (!prefs.getBoolean("FrsipApplication.MIGRATED_TO_UNIQUE_PROFILE", false))
        {
            String key, user, newKey;
            Map<String, String> data = new HashMap<>();
            for (Map.Entry<String, ?> entry : prefs.getAll()
                    .entrySet())
            {
                key = entry.getKey();
                // Message keys that contain localhost are handled after this block. Every other
                // key is either rewritten by one of the three branches below or ignored.
                if (!((key.contains("_groupMsg") ||
                        key.contains("_normalMsg")) && key.contains("localhost")))
                {
                    // The key has the form prefix:user with no @ yet. For example,
                    // "...pref.token:1001" becomes "...pref.token:1001@1001" when a saved pin has
                    // extension 1001.
                    if (key.contains("com.welsanor.messaging.messaging.pref.token:") &&
                            !key.contains("@"))
                    {
                        user = key.substring(key.indexOf(":") + 1);
                        newKey = key.substring(0, key.indexOf(":") + 1);
                        Log.d("SHAREDPREFS_KEY", "user = " + user + ", prefix = " + newKey);
                        // If no saved pin matches the user, buildProfileAddress returns an empty
                        // string and the value is stored under the bare prefix.
                        data.put(newKey + buildProfileAddress(user), entry.getValue()
                                .toString());
                    }
                    else if (key.contains("com.welsanor.frsiplibrary.network.PREF_PROFILE_ADDRESS") &&
                            !key.contains("@"))
                    {
                        user = key.substring(key.indexOf(":") + 1);
                        newKey = key.substring(0, key.indexOf(":") + 1);
                        Log.d("SHAREDPREFS_KEY", "user = " + user + ", prefix = " + newKey);
                        data.put(newKey + buildProfileAddress(user), entry.getValue()
                                .toString());
                    }
                    else if (key.contains("com.welsanor.key.voicemail.count"))
                    {
                        user = key.substring(0, key.indexOf("com"));
                        newKey = key.substring(key.indexOf("com"));
                        Log.d("SHAREDPREFS_KEY", "user = " + user + ", prefix = " + newKey);
                        data.put(buildProfileAddress(user) + newKey, entry.getValue()
                                .toString());
                    }
                    continue;
                }

                // The user is the text before the first underscore, with "@localhost" removed. The
                // suffix keeps its underscore, so "1001@localhost_groupMsg" becomes
                // "1001@1001_groupMsg".
                user = key.substring(0, key.indexOf("_"))
                        .replace("@localhost", "");
                newKey = key.substring(key.lastIndexOf("_"));
                Log.d("SHAREDPREFS_KEY", "user = " + user + ", suffix = " + newKey);
                data.put(buildProfileAddress(user) + newKey, entry.getValue()
                        .toString());
            }

            // All values were turned into strings above, and only voicemail counts are parsed back
            // to int. A non-numeric count throws NumberFormatException here, before apply, so the
            // flag is not saved.
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, String> pair : data.entrySet())
            {
                if (pair.getKey()
                        .contains("com.welsanor.key.voicemail.count"))
                {
                    editor.putInt(pair.getKey(), Integer.parseInt(pair.getValue()));
                }
                else
                {
                    editor.putString(pair.getKey(), pair.getValue());
                }
            }

            editor.putBoolean("FrsipApplication.MIGRATED_TO_UNIQUE_PROFILE", true);
            editor.apply();
        }
    }

    /**
     * Starts a {@link ServiceMonitor} on the host if a backup host is set;
     * the HTTPS address follows the monitor's results.
     */
    public void startServiceMonitor()
    {
        // Without a backup host there is nothing to fail over to, so no monitor is started and the
        // HTTPS address stays as it is.
        if (ProfileStore.getBackupHost(this)
                .isEmpty())
            return;

        int port = ProfileStore.getPort(this);
        // A stored port of -1 means none is set, and 443 is used instead.
        if (port == -1)
            port = 443;

        serviceMonitor = new ServiceMonitor(this, ProfileStore.getHost(this), port, new ServiceMonitor.ConnectionListener()
        {
            @Override
            public void onSuccess()
            {
                // While the primary host is reachable, HTTPS requests go to it.
                setHttpsAddress(ProfileStore.getHost(FrsipApplication.this));
            }

            @Override
            public void onFailure()
            {
                // While the primary host is unreachable, HTTPS requests switch to the backup host.
                setHttpsAddress(ProfileStore.getBackupHost(FrsipApplication.this));
            }
        });

        serviceMonitor.start();
    }

    /**
     * Initializes the logging system.
     */
    public final void initLogging()
    {
        Timber.plant(new Timber.DebugTree());
        Timber.plant(new LogTree(this));
    }

    public final void unregisterDevice()
    {
        // Success and failure send the same broadcast with no extras. Receivers learn only that
        // the attempt finished, not its outcome.
        DeviceUnregistrar.unregister(this, ProfileStore.getUsername(this), this, new DeviceUnregistrar.UnregisterCallback()
        {
            @Override
            public void onFailure(String msg)
            {
                AppUtils.sendBroadcastWithExtras(FrsipApplication.this,
                        "com.welsanor.frsiplibrary.application.frsipapplication.UNREGISTER_DEVICE_BROADCAST", null);
            }

            @Override
            public void onSuccess()
            {
                AppUtils.sendBroadcastWithExtras(FrsipApplication.this,
                        "com.welsanor.frsiplibrary.application.frsipapplication.UNREGISTER_DEVICE_BROADCAST", null);
            }
        });
    }

    /**
     * Returns extension@extension for the first saved pin whose extension equals user, so "1001"
     * gives "1001@1001". Returns an empty string when no pin matches.
     */
    public final String buildProfileAddress(String user)
    {
        String profileAddress = "";
        List<SavedPin> pins = ContactManager.prefsLoader.getInstance(this)
                .getProfiles();
        for (SavedPin pin : pins)
        {
            if (pin.getExtension()
                    .equals(user))
            {
                profileAddress = pin.getExtension() + "@" + pin.getExtension();
                break;
            }
        }
        return profileAddress;
    }

    /**
     * Resets the authentication of the current user.
     * Tokens are cleared in the {@link ImageRequestManager}, the device is optionally unregistered
     * at the server, FCM is disabled and the {@link ServiceMonitor} is stopped.
     */
    public void signOut(boolean unregisterAtServer)
    {
        // Pending requests and the token refresh worker are stopped before the token is cleared.
        ImageRequestManager.getInstance(this)
                .cancelAll();
        RefreshTokenWorker.cancel(this);
        if (unregisterAtServer)
            unregisterDevice();

        ImageRequestManager.getInstance(this)
                .clearToken();
        DeviceRegistrar.cancelRetry(this);
        FcmHelper.disableFcm(this);
        ServerCapabilities.INSTANCE
                .setEnabled(false);

        if (serviceMonitor != null)
            serviceMonitor.stopMonitoring();

        // Restores the profile address from the profile, undoing any switch to the backup host
        // made by the monitor.
        ImageRequestManager.saveProfileAddress(this, ProfileStore.getAddress(this));
    }

    /**
     * The signed-in account changed: requests go to its address from now on.
     */
    public void onAccountChanged()
    {
        ImageRequestManager.saveProfileAddress(this, ProfileStore.getAddress(this));
    }

    /**
     * Removes a listener for the app status.
     *
     * @param listener in charge of receiving the status.
     */
    public void removeStateListener(AppStateListener listener)
    {
        // Removes one occurrence, so a listener added twice stays registered once.
        stateListeners.remove(listener);
    }

    /**
     * Adds a listener for the app status.
     *
     * @param listener in charge of receiving the status.
     */
    public void addStateListener(AppStateListener listener)
    {
        stateListeners.add(listener);
    }

    public abstract void requestWithCallback(String url, ResultCallback callback);

    public abstract void onSignedIn();

    /**
     * Called when the token of the user has expired.
     * The user has to sign in again.
     */
    public abstract void onSessionExpired();

    public abstract boolean isSessionValid();

    @Override
    public void onInvalidToken()
    {
        // Same handling as the automatic sign-out broadcast received by SignOutReceiver.
        Toast.makeText(this, R.string.token_has_expired, Toast.LENGTH_LONG)
                .show();

        onSessionExpired();
    }

    public void onAppReady()
    {
    }

    public abstract int getVersionCode();

    /**
     * Returns the server address.
     *
     * @return <code>String</code> server address.
     */
    public abstract String getServerAddress();

    /**
     * Returns the default server address.
     *
     * @return <code>String</code> default server address.
     */
    public abstract String getDefaultServerAddress();

    /**
     * Indicates whether the app was compiled for testing or production.
     *
     * @return <code>true</code> if debug; <code>false</code> if release.
     */
    public abstract boolean isDebugBuild();

    /**
     * Indicates whether the push service is enabled or not
     *
     * @return <code>true</code> if push is enabled; <code>false</code> if push is disabled.
     */
    public abstract boolean isPushEnabled();

    /**
     * Indicates whether the call module is enabled or not
     *
     * @return <code>true</code> if calls are enabled; <code>false</code> if calls are disabled.
     */
    public abstract boolean isCallEnabled();

    /**
     * Indicates whether the video module is enabled or not
     *
     * @return <code>true</code> if video is enabled; <code>false</code> if video is disabled.
     */
    public abstract boolean isVideoEnabled();

    /**
     * Indicates whether the chat module is enabled or not
     *
     * @return <code>true</code> if chat is enabled; <code>false</code> if chat is disabled.
     */
    public abstract boolean isChatEnabled();

    /**
     * Indicates whether the login is required or not
     *
     * @return <code>true</code> if login is required; <code>false</code> if login is not required.
     */
    public abstract boolean isLoginRequired();

    /**
     * Indicates whether auto sign in is enabled or not.
     *
     * @return <code>true</code> if auto sign in is enabled; <code>false</code> otherwise.
     */
    public abstract boolean isAutoSignInEnabled();

    /**
     * Indicates whether TLS is enabled or not
     *
     * @return <code>true</code> if TLS (SIP) is enabled; <code>false</code> if TLS (SIP) disabled.
     */
    public abstract boolean isTlsEnabled();

    /**
     * Indicates whether file share is enabled or not
     *
     * @return <code>true</code> if file sharing is enabled; <code>false</code> if file sharing is disabled.
     */
    public abstract boolean isFileShareEnabled();

    /**
     * Returns the {@link Activity} class which should be started initially.
     *
     * @return {@link Activity}
     */
    public abstract Class<? extends Activity> getLaunchActivity();

    /**
     * Receives the result of {@link #requestWithCallback(String, ResultCallback)}.
     */
    public interface ResultCallback
    {
        void onSuccess(String token);

        void onError(int code, String message);
    }

    /**
     * Listener for the app moving to the foreground or background.
     */
    public interface AppStateListener
    {
        void onForeground();

        void onBackground();
    }

    /**
     * Receives the automatic sign-out broadcast registered in onCreate and ends the session the
     * same way onInvalidToken does.
     */
    public class SignOutReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction()
                    .equals("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST"))
            {
                Toast.makeText(context, R.string.token_has_expired, Toast.LENGTH_LONG)
                        .show();
                onSessionExpired();
            }
        }
    }
}
