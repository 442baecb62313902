/*
 * Ties the process lifecycle to the app's background services. On create it sets up call handling,
 * registers for doze-mode broadcasts and migrates settings. For a signed-in user (autostart on) it
 * also opens the event socket and starts services. Foreground and background callbacks bind and
 * unbind the root and push-to-talk services through the two ServiceConnection inner classes, which
 * store the bound instances in fields that other code reads. Commands pushed over the conference
 * socket reach dispatchCommands, which maps each key to a sync, sign-out, wipe or log upload.
 * Sign-out, session expiry and remote wipe all go through signOut, which stops calls and services
 * and resets feature state before the login activity opens.
 */
package org.linphone;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.welsanor.broadcast.receivers.DozeModeReceiver;
import com.welsanor.call.BluetoothManager;
import com.welsanor.call.FrsipCallScreenActivity;
import com.welsanor.call.LinphoneManager;
import com.welsanor.call.service.FrsipCallService;
import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.frsiplibrary.jobservices.RefreshTokenWorker;
import com.welsanor.frsiplibrary.utilities.ServiceMonitor;
import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.messaging.services.FrsipMessagingService;
import com.welsanor.pushtotalk.services.PushToTalkService;

import welsanor.com.root.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.setup.RootLoginActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

import unnamed.FcmHelper;
import unnamed.ContactInfo;
import unnamed.Subscriber;
import unnamed.CorporateContactsSettings;
import unnamed.FileUtil;
import unnamed.ScheduleManager;
import unnamed.ContactFeatureChecker;
import unnamed.ConfigManager;
import unnamed.OverrideSettings;
import unnamed.PreferencesProvider;
import unnamed.ContactManager;
import unnamed.MulticastType;
import unnamed.SavedPin;
import unnamed.ConferenceManager;
import unnamed.ProfileStore;
import unnamed.EmptyCommandListener;
import unnamed.ServerCapabilities;
import unnamed.GroupInfoFetcher;
import unnamed.Extension;
import unnamed.Logger;
import unnamed.ConferenceSocketManager;
import unnamed.LoginHelper;
import unnamed.CallManager;
import unnamed.StringUtils;
import unnamed.MessagingManager;
import unnamed.FeatureChecker;
import unnamed.AppBuild;
import unnamed.RefreshState;
import unnamed.ImageRequestManager;
import unnamed.CallUtils;
import unnamed.ContactDatabase;
import unnamed.ChatMessageStore;
import unnamed.BlocklistSync;
import unnamed.BroadcastListSync;
import unnamed.ExtraSettingsSync;
import unnamed.PermissionSync;
import unnamed.SdkController;
import unnamed.ProgressMultipartEntity;
import unnamed.AccountUtils;
import unnamed.AppUtils;
import unnamed.BaseLoginFragment;
import unnamed.MulticastGroup;
import unnamed.GroupChat;
import unnamed.AvatarLoader;
import unnamed.DeviceRegistrar;

/**
 * Subclasses supply the concrete service and activity classes through the abstract getters, and
 * the lifecycle code here uses them to start services and open screens.
 */
public abstract class RootApplication extends MessagingApplication{
    /**
     * The constructor fills this with a group built from fixed values, and only setAccount
     * replaces it.
     */
    public MulticastGroup account;
    /**
     * Registered in onCreate for the full and light device-idle broadcasts, and unregistered in
     * onTerminate. It is given the messaging, job, root and root job service classes.
     */
    public BroadcastReceiver dozeReceiver;
    /**
     * Holds the result of bindService for the root service. startRootService skips while this is
     * true. Only unbindRootService resets it, so an unexpected disconnect leaves it set.
     */
    public boolean rootServiceBound = false;
    /**
     * Result of binding the push-to-talk service. stopPushToTalkService unbinds only when this is
     * true.
     */
    public boolean pushToTalkBound = false;
    public int voicemailCount;
    /**
     * Both connections are created in onCreate, before any bind in this class uses them.
     */
    public RootServiceConnection rootServiceConnection;
    public PushToTalkConnection pushToTalkConnection;
    /**
     * Stays null when no backup host or backup server IDs are stored, so every use checks for null
     * first.
     */
    public ServiceMonitor serviceMonitor2;
    /**
     * Null until initEventDispatcher runs, and set back to null whenever the socket is closed, so
     * the next initEventDispatcher creates a fresh one.
     */
    public ConferenceSocketManager eventDispatcher;
    /**
     * Created by the constructor on the thread that builds the application. The delayed bind task
     * runs on this handler's looper.
     */
    public Handler handler;
    /**
     * Created in onCreate and calls bindServices. It is posted with a delay when the process is
     * not in the foreground, and removed on background, on terminate and before each repost.
     */
    public Runnable bindServicesTask;

    /**
     * Set once the user leaves the app from the main screen, just before the process ends.
     */
    public boolean exiting;

    /**
     * The bound root service
     */
    public RootService rootService;

    /**
     * Service for Push To Talk
     */
    public PushToTalkService pushToTalkService;

    public RootApplication(){
        account = new MulticastGroup("dummy", "dummy", MulticastType.MulticastKind.INTERNET);
        handler = new Handler();
    }

    @Override
    public String getAppName(){
        // Returns a path, not a name: the external storage root joined with the app name. For
        // example, root "/storage/emulated/0" and name "App" give "/storage/emulated/0/App".
        String filePath =   Environment.getExternalStorageDirectory()
                +"/"
                + AppUtils.getAppName(this);
        Logger.debug("filePath = " + filePath);
        return filePath;
    }

    /**
     * Starts the root, messaging and push-to-talk services in that order, and each checks its own
     * conditions. An exception from any of them skips the rest and is only logged, so callers
     * cannot tell which services started.
     */
    public final void bindServices(){
        try {
            startRootService();
            startMessagingService();
            startPushToTalkService();
            Logger.debug("Successfully binded services");
        } catch (Exception e) {
            Logger.error("Cannot bind services." );
        }
    }

    /**
     * Copies settings saved under the old keys to the keys
     * taken from the string resources
     */
    public final void migrateSettings(){
        // Non-mobile builds keep their settings unchanged.
        if(!AppBuild.isMobileBuild()){
            return;
        }

        SharedPreferences preferences = PreferencesProvider.getPreferences(this);
        // A missing version reads as Integer.MIN_VALUE, which is below any version code. Only the
        // exact stored value 1080126 reaches the copy below; any other older value passes through
        // untouched.
        int appVersion = preferences.getInt("appVersion", Integer.MIN_VALUE);

        if(appVersion < AppUtils.getVersionCode(this)){
            if(appVersion == 1080126){
                Toast.makeText(this,
                        "Need to login again for changes to take effect.",
                        Toast.LENGTH_SHORT)
                        .show();

                // Each old key is read with its own default and written under the key taken from
                // the string resources. The old keys themselves are left in place.
                SharedPreferences.Editor editor = preferences.edit();

                boolean newVal = preferences.getBoolean(
                        "Enable Video Phone Calls",
                        true);
                editor.putBoolean(
                        getString(R.string.pref_enable_disable_video_ui),
                        newVal);

                newVal = preferences.getBoolean(
                        "Voice and Video Chat v6.4 and above",
                        true);
                editor.putBoolean(
                        getString(R.string.pref_mobile_data_for_call),
                        newVal);

                newVal = preferences.getBoolean(
                        "Voice and Video Chat-roaming",
                        false);
                editor.putBoolean(
                        getString(R.string.pref_roaming_data_for_call),
                        newVal);

                newVal = preferences.getBoolean(
                        "Send and Receive Attachments v6.4 and above",
                        true);
                editor.putBoolean(
                        getString(R.string.pref_mobile_data_for_attachments),
                        newVal);

                newVal = preferences.getBoolean(
                        "Send and Receive Attachments-roaming",
                        false);
                editor.putBoolean(
                        getString(R.string.pref_roaming_data_for_attachments),
                        newVal);

                newVal = preferences.getBoolean(
                        "Sounds",
                        true);
                editor.putBoolean(
                        getString(R.string.pref_sounds),
                        newVal);

                newVal = preferences.getBoolean(
                        "Vibrate",
                        true);
                editor.putBoolean(
                        getString(R.string.pref_vibrate),
                        newVal);

                String strVal = preferences.getString(
                        "Notification Tone",
                        "content://settings/system/ringtone");
                editor.putString(
                        getString(R.string.pref_notification_tone),
                        strVal);

                strVal = preferences.getString(
                        "Ringing Tone",
                        "content://settings/system/ringtone");
                editor.putString(
                        getString(R.string.pref_ringing_tone),
                        strVal);

                // Applied before the sign-out, so the new keys are in place for the next login.
                editor.apply();

                // onSessionExpired signs out and opens the login screen, so the copied values are
                // read at the next login.
                onSessionExpired();
            }
        }
    }

    public final void updateVersionFlag() {
        // Stores the server-side conference flag from AppUtils.compareVersions on the last login
        // server version and "5.1.1". How that comparison reads is decided inside AppUtils.
        AppUtils.setServerSideConferenceEnabled(
                this,
                AppUtils.compareVersions(
                        AppUtils.getLastLoginServerVersion(this),
                        "5.1.1"));
    }

    /**
     * Enables the meet me and call pull features according
     * to the last login server version
     */
    public final void migrateMeetMeFeatures(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to true and is written back as true, so this block runs on every call
        // unless something else stores false under that key.
        if(prefs.getBoolean("com.welsanor.call.virtualmeeting.meetme.features", true)){
            String serverVersion = AppUtils.getLastLoginServerVersion(this);
            // Meet-me follows the comparison with "4.2", while the feature checker and call pull
            // both follow the comparison with "5.0".
            boolean enable42 = AppUtils.compareVersions(serverVersion, "4.2");
            boolean enable50 = AppUtils.compareVersions(serverVersion, "5.0");
            AppUtils.setMeetMeConferenceEnabled(this, enable42);
            FeatureChecker.setEnabled(this, enable50);
            AppUtils.setCallPullEnabled(this, enable50);

            prefs.edit()
                    .putBoolean("com.welsanor.call.virtualmeeting.meetme.features", true)
                    .apply();
        }
    }

    /**
     * Signs out and wipes the locally stored user data
     */
    public final void remoteWipe(){
        // signOut(true) runs first, ending calls, stopping services and closing the socket before
        // any local data is removed.
        signOut(true);

        // For the owner JID, storeMessagingAddress deletes the message files, and
        // storeMessagingKeys deletes the messages and notifies listeners for that owner.
        ChatMessageStore messageStore = ChatMessageStore.getInstance(getApplicationContext());

        storeMessagingAddress(messageStore, AccountUtils.getOwnerJid(this));

        storeMessagingKeys(messageStore, AccountUtils.getOwnerJid(this));

        // The default configuration for the current build type replaces the active one through
        // ConfigManager.
        applyConfig(ConfigManager.Companion.getDefaultConfig(this, AppBuild.isMobileBuild()));

        clearCachedAccounts();

        clearSavedCredentials();

        // saveAccount removes the saved profile for the current address and username, then clears
        // the profile store.
        saveAccount(ProfileStore.getAddress(this), ProfileStore.getUsername(this));

        // The login screen receives remote_wipe plus the sign-out flag. NEW_TASK is needed because
        // the activity starts from the application context, and CLEAR_TOP drops activities above
        // an existing login screen.
        Intent intent = new Intent()
                .setClass(this, getLoginActivityClass());
        intent.putExtra(
                "com.welsanor.frsipmobile.application.frsipmobileapplication.AUTOMATIC_SIGN_OUT_FORCE_APP_UPDATE",
                false);
        intent.putExtra(
                "remote_wipe",
                true);
        intent.putExtra(
                "org.linphone.setup.RootLoginActivity.USER_SIGN_OUT",
                true);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        Logger.debug("Remote wipe executed");
    }

    /**
     * Retrieves the stored account.
     *
     * @return the stored account
     * @see #setAccount(MulticastGroup)
     */
    public MulticastGroup getAccount(){
        return this.account;
    }

    public Map<String, ContactInfo> getContactInfos(){
        // An empty string is passed as the filter. Each row becomes a ContactInfo keyed by its ID,
        // and a later row with the same ID replaces an earlier one.
        Map<String, Map<String, String>> c = new ContactDatabase(this).getImContacts("");
        Map<String, ContactInfo> contactInfos = new HashMap<>();
        for (Map<String, String> contact: c.values()) {
            ContactInfo contactInfo = new ContactInfo(contact);
            contactInfos.put(contactInfo.getId(), contactInfo);
        }
        return contactInfos;
    }

    @Override
    public boolean isSessionValid() {
        // Validity is whatever AppUtils.isAutoStartEnabled reports, the same check that gates
        // service start-up throughout this class.
        return AppUtils.isAutoStartEnabled(this);
    }

    public PushToTalkService getPushToTalkService(){
        return this.pushToTalkService;
    }

    @Override
    public void onAppReady() {
        super.onAppReady();
    }

    public void initEventDispatcher(){
        // Creates a socket only while none exists, so onCreate, initialize, the foreground
        // callback and the network callback can all call this without opening a second one.
        if(eventDispatcher == null) {
            //initialize EventDispatcherManager service
            ConferenceSocketManager conferenceSocketManager = new ConferenceSocketManager(this);

            // The socket subscribes with the token stored in ImageRequestManager and the single
            // topic "Meetme".
            List<String> s = new ArrayList<>();
            s.add("Meetme");
            conferenceSocketManager.setToken(
                    ImageRequestManager.getInstance(this).getToken(),
                    s);

            // The wildcard-typed command list is copied into an ArrayList of the concrete map type
            // that dispatchCommands accepts.
            conferenceSocketManager.addListener(new EmptyCommandListener() {
                @Override
                public void onCommands(ConferenceSocketManager manager, List<? extends Map<String, String>> commands) {
                    Logger.debug("onCommandReceived: " + commands.toString());
                    dispatchCommands(new ArrayList<Map<String, String>>(commands));
                }
            });
            // ConferenceManager is attached to the same socket, so conference events and these
            // commands share one connection.
            ConferenceManager.Companion.getInstance(this).attach(conferenceSocketManager);
            eventDispatcher = conferenceSocketManager;
        } else {
            Logger.debug("EventDispatcherManager is already initialized. No need to initialize again");
        }
    }

    /**
     * A monitor starts only when a backup exists. Without a server ID a backup host is required;
     * with one, at least one backup server ID is required. Otherwise the method returns and
     * serviceMonitor2 keeps its previous value.
     */
    public void initServiceMonitor(){
        // Initialize serviceMonitor
        if (ProfileStore.getServerId(this).isEmpty()) {
            if (ProfileStore.getBackupHost(this).isEmpty()) {
                return;
            }
        } else {
            if (ProfileStore.getBackupServerIds(this).size() == 0){
                return;
            }
        }
        // Success takes the dispatcher out of backup mode and failure puts it in. Both look up the
        // current dispatcher each time, so a socket replaced later is still reached and a null one
        // is skipped.
        ServiceMonitor.ConnectionListener connectionListener = new ServiceMonitor.ConnectionListener() {
            @Override
            public void onSuccess() {
                if(getEventDispatcher(RootApplication.this) != null){
                    getEventDispatcher(RootApplication.this).setBackupMode(false);
                }
            }

            @Override
            public void onFailure() {
                if(getEventDispatcher(RootApplication.this) != null){
                    getEventDispatcher(RootApplication.this).setBackupMode(true);
                }
            }
        };
        if (ProfileStore.getServerId(this).isEmpty()) {
            serviceMonitor2 = new ServiceMonitor(
                    this,
                    ProfileStore.getHost(this),
                    12122,
                    connectionListener);
        } else {
            String serverIds = ProfileStore.getServerId(this);
            String host = "wss://" + ProfileStore.getHost(this) + ":8443/las-" + serverIds + "-12122/";
            serviceMonitor2 = new ServiceMonitor(
                    this,
                    host,
                    connectionListener);
        }
        // The field is overwritten, so callers stop any earlier monitor first, as
        // onAppForegrounded does.
        serviceMonitor2.start();
    }


    /**
     * Sets the stored account details.
     *
     * @param account the new account details
     * @see #getAccount()
     */
    public void setAccount(MulticastGroup account){
        this.account = account;
    }

    /**
     * Retrieves the event dispatcher.
     *
     * @param app the application
     * @return the event dispatcher
     */
    public static ConferenceSocketManager getEventDispatcher(RootApplication app) {
        return app.eventDispatcher;
    }

    /**
     * Retrieves the bound root service.
     *
     * @param app the application
     * @return the root service
     */
    public static RootService getRootService(RootApplication app){
        return app.rootService;
    }

    /**
     * Stores the service and returns it unchanged. Passing null clears it, which
     * onServiceDisconnected relies on.
     */
    public static RootService setRootService(RootApplication app, RootService service){
        app.rootService = service;
        return service;
    }

    public static PushToTalkService setPushToTalkService(RootApplication app, PushToTalkService service){
        app.pushToTalkService = service;
        return service;
    }

    /**
     * Requests audio focus
     */
    public final void requestAudioFocus() {
        // The mode is reset to MODE_NORMAL before asking for lasting focus on the music stream.
        // The listener is null, so this class receives no focus-change callbacks, and a refused
        // request is only logged.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_NORMAL);

        int result = am.requestAudioFocus(
                null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED){
            Logger.error("requestAudioFocus = AUDIOFOCUS_REQUEST_FAILED");
        }
    }

    public void setExiting(boolean exiting){
        this.exiting = exiting;
    }

    /**
     * The main screen opens: a signed-in user's services and event socket are started if they
     * are not running yet.
     */
    public void initialize(){
        // Services and the socket start only when autostart is on, so a signed-out user starts
        // nothing.
        if(AppUtils.isAutoStartEnabled(this)) {
            bindServices();
            initEventDispatcher();
        }
    }

    /**
     * The main screen is shown again: the launcher badge is brought up to date.
     */
    public void onMainActivityResumed(){
        updateUnreadBadge();
    }

    /**
     * Registers the SIP account again through the bound root service, or starts that service
     * when it is not bound.
     */
    public void refreshRegistration(){
        // When bound, the service decides whether to register again. Otherwise starting the
        // service is what brings the registration up.
        if(rootService != null) {
            rootService.ensureRegisteredOrRefresh();
        } else {
            startRootService();
        }
    }

    /**
     * The saved credentials changed: the SIP core takes the accounts from the preferences again.
     */
    public void reloadAccount(){
        // Does nothing until the SIP manager exists. A LinphoneCoreException while configuring the
        // accounts is logged rather than thrown.
        if(LinphoneManager.isInstanceCreated()) {
            try {
                LinphoneManager.getInstance().configureProxyAccounts();
            } catch (LinphoneCoreException e) {
                Logger.error(e, "Cannot reload the account.");
            }
        }
    }

    /**
     * Forgets the device registration of the previous account.
     */
    public void resetRegistration(){
        DeviceRegistrar.cancelRetry(this);
    }

    /**
     * Registers the signed-in account: its services start and the device registers for push.
     */
    public void startRegistration(){
        // onSignedIn starts the services before checkAuthentication, which passes to the
        // superclass only under the conditions in its override.
        onSignedIn();
        checkAuthentication();
    }

    /**
     * The network is back: the event socket is opened again for a signed-in user.
     */
    public void onNetworkConnected(){
        if(AppUtils.isAutoStartEnabled(this)) {
            initEventDispatcher();
        }
    }

    /**
     * Signs in to messaging again with the saved credentials.
     */
    public void restoreMessagingSession(){
        startMessagingService();
    }

    /**
     * Subclasses return the concrete classes that this class starts, binds and opens, and the
     * values passed to the doze receiver and CallManager.
     */
    public abstract Class<? extends Service> getPowerServiceClass();
    public abstract Class<? extends RootService> getRootServiceClass();
    public abstract Class<? extends RootJobService> getRootJobServiceClass();
    public abstract Class<? extends RootLoginActivity> getLoginActivityClass();
    public abstract Class<? extends FrsipCallScreenActivity> getCallScreenActivityClass();
    public abstract Class<? extends FrsipCallService> getCallServiceClass();
    public abstract String getFileProviderPackage();
    public abstract String getUserAgent();
    public abstract int getDefaultIcon();
    public abstract boolean isFeatureEnabled();

    /**
     * Starts the messaging service if messaging is enabled and
     * auto start is on.
     */
    public void startMessagingService(){
        Logger.debug("start messaging service? "+(AppUtils.isMessagingEnabled(this) && ProfileStore.isIncomplete(this)));
        // Messaging and autostart must both be on. The intent carries the login action with the
        // stored username, password and host, and starting a running service delivers it to
        // onStartCommand again.
        if(AppUtils.isMessagingEnabled(this) && AppUtils.isAutoStartEnabled(this)){
            Intent messagingIntent = new Intent(this, getMessagingServiceClass());
            messagingIntent.setAction("com.welsanor.messaging.services.MessagingService.initialize.login");
            messagingIntent.putExtra("com.welsanor.messaging.services.MessagingService.username", ProfileStore.getUsername(this));
            messagingIntent.putExtra("com.welsanor.messaging.services.MessagingService.password", ProfileStore.getPassword(this));
            messagingIntent.putExtra("com.welsanor.messaging.services.MessagingService.address", ProfileStore.getHost(this));
            startService(messagingIntent);
        }
    }

    public void startPushToTalkService(){
        // The service is started before it is bound, so it keeps running after unbindService. The
        // extra tells it whether a call is in progress.
        if(AppUtils.isAutoStartEnabled(this) && AppBuild.isPushToTalkEnabled(this)) {
            Intent pttIntent = new Intent(this, PushToTalkService.class);
            pttIntent.putExtra("com.welsanor.pushtotalk.services.RootPushToTalkService.HAS_ACTIVE_CALL", CallManager.isBusy(this));
            startService(pttIntent);
            pushToTalkBound = bindService(
                    pttIntent,
                    pushToTalkConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    public void startRootService(){
        Logger.debug("startService() app level");
        // A non-null service or a set bound flag prevents a second start and bind while a binding
        // is pending or live.
        if(AppUtils.isAutoStartEnabled(this) && rootService == null
                && !rootServiceBound){
            // Foreground start is chosen unless server features are usable and push-to-talk is
            // off. For example, server features on with push-to-talk off gives false and a plain
            // startService, while push-to-talk on gives true.
            boolean useForegroundService = !(AppUtils.canUseServerFeatures(this)
                    && !AppBuild.isPushToTalkEnabled(this));

            // startForegroundService exists only from Android 8 (API 26), so older versions use a
            // plain start even when a foreground service is wanted.
            boolean hasPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setClass(this, getRootServiceClass());

            if(useForegroundService && hasPermission){
                startForegroundService(i);
            } else {
                startService(i);
            }

            rootServiceBound = bindService(
                    i,
                    rootServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    public void stopCallService(){
        // The stop goes through startService with the STOP_SELF action so the running service
        // stops itself. If starting throws, for example when the system refuses a start from the
        // background, stopService is called instead.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setClass(this, CallManager.getInstance().getServiceClass());

        Logger.debug("Stopping service via onStartCommand() since app is foreground service or has ongoing calls");
        try {
            i.setAction("com.welsanor.call.service.FrsipCallService.STOP_SELF");
            startService(i);
        } catch (Exception e) {
            stopService(i);
        }
    }

    @Override
    public void checkAuthentication() {
        // All three must hold: the server passes the 4.0 check, Google Play services are
        // available, and push-to-talk is off. Otherwise no check is made at all.
        if(AppUtils.isServerFourPointZero(this)
                && FcmHelper.isPlayServicesAvailable(this)
                && !AppBuild.isPushToTalkEnabled(this)) {
            super.checkAuthentication();
        }
    }

    public void stopPushToTalkService(){
        // Builds without push-to-talk return before touching the connection or the service.
        if(!AppBuild.isPushToTalkEnabled(this)){
            return;
        }
        Intent pttIntent = new Intent(this, PushToTalkService.class);
        // Unbinds only when bound, then stops the service and drops the reference, even though
        // onServiceDisconnected is not called for a normal unbind.
        if(pushToTalkBound){
            unbindService(pushToTalkConnection);
            pushToTalkBound = false;
        }
        stopService(pttIntent);
        pushToTalkService = null;
    }

    public final void applyConfig(String config) {
        // The configuration string is handed to ConfigManager together with the application
        // context.
        ConfigManager.Companion.apply(getApplicationContext(), config);
    }

    public void stopRootService(){
        // Read before unbindRootService, which sets rootService to null; read afterwards, this
        // would always be false.
        boolean appInForeground = rootService != null && !rootService.isInBackground();

        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setClass(this, getRootServiceClass());

        unbindRootService();

        // A service in the foreground or with calls is told to stop itself through onStartCommand,
        // falling back to stopService if starting throws. Any other service is stopped directly.
        if(appInForeground) {
            Logger.debug("Stopping service via onStartCommand() since app is foreground service or has ongoing calls");
            try {
                i.setAction(RootService.stopSelfAction);
                startService(i);
            } catch (Exception e) {
                stopService(i);
            }
        }else {
            Logger.debug("Stopping service.....");
            stopService(i);
        }
    }

    public void bindServicesWhenForeground(){
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager the process state cannot be read, so binding goes ahead
        // anyway.
        if(am != null){
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            // Only the first entry of the process list is checked, and a null list does nothing.
            // Importance values are lower for more visible processes, so anything up to
            // IMPORTANCE_FOREGROUND counts as foreground.
            if(runningApps != null) {
                if(runningApps.get(0).importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Logger.debug( "App in foreground. Will bind services");
                    bindServices();
                } else {
                    Logger.debug( "App in background. Will bind services via handler");
                    // Removing the pending task before posting means rapid repeated calls leave a
                    // single bind 200 ms later. That bind does not check the foreground state
                    // again.
                    handler.removeCallbacks(bindServicesTask);
                    handler.postDelayed(bindServicesTask, 200);
                }
            }
        } else {
            Logger.debug( "ActivityManager is null. Cannot determine if app is in background or not. Will still proceed on binding services.");
            bindServices();
        }
    }

    public final void unbindRootService(){
        // Unbinds only when the flag records a binding, but always clears the reference, so a
        // later startRootService can start and bind again.
        if(rootServiceBound){
            unbindService(rootServiceConnection);
            rootServiceBound = false;
        }
        rootService = null;
    }

    public final void updateUnreadBadge(){
        // The device check calls setUnreadBadge(0) directly. As defined here, clearUnreadBadge
        // also calls setUnreadBadge(0), so both paths recompute the badge from unread messages and
        // missed calls unless a subclass overrides clearUnreadBadge.
        if(AppUtils.isXiaomi()) {
            setUnreadBadge(0);
        } else {
            clearUnreadBadge();
        }
    }

    public final void clearCachedAccounts(){
        // Removes every cached contact from the contact database.
        new ContactDatabase(getApplicationContext()).clearContacts();
    }

    public final void clearSavedCredentials(){
        // Removes the credential, saved-profile and autostart keys plus the socket key from
        // ConferenceSocketManager.keyFor, then resets MessagingManager's running time.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(getApplicationContext().getString(R.string.pref_username_key));
        editor.remove(getApplicationContext().getString(R.string.pref_passwd_key));
        editor.remove(getApplicationContext().getString(R.string.pref_domain_key));
        editor.remove(getApplicationContext().getString(R.string.pref_username_toshow_saved_profile_key));
        editor.remove(getApplicationContext().getString(R.string.pref_passwd_toshow_saved_profile_key));
        editor.remove(getApplicationContext().getString(R.string.pref_domain_toshow_saved_profile_key));
        editor.remove(getApplicationContext().getString(R.string.pref_domain_toshow_saved_profile_key));
        editor.remove(getApplicationContext().getString(R.string.pref_autostart_key));
        editor.remove(ConferenceSocketManager.keyFor(this));
        editor.apply();
        MessagingManager.initRunningTime(this);
    }

    @Override
    public void onAppBackgrounded() {
        // The superclass runs first. The rest applies only when server features are usable and
        // push-to-talk is off.
        super.onAppBackgrounded();

        Logger.debug("App background");
        // In that case the monitor stops, and the socket is closed and dropped so it is recreated
        // on foreground. The root service is unbound unless conference calls are active.
        if(AppUtils.canUseServerFeatures(this) && !AppBuild.isPushToTalkEnabled(this)) {
            if (serviceMonitor2 != null) {
                serviceMonitor2.stopMonitoring();
            }
            if (eventDispatcher != null) {
                eventDispatcher.close();
                eventDispatcher = null;
            }

            if (!CallManager.hasConferenceCalls()) {
                Logger.debug("No active calls. Unbinding service");
                unbindRootService();
            } else {
                Logger.debug("Not unbinding service since there's an ongoing call");
            }
        }
        // Any pending delayed bind is cancelled whatever the build, so no bind fires after the app
        // has gone to the background.
        handler.removeCallbacks(bindServicesTask);
    }

    @Override
    public void onAppForegrounded() {
        super.onAppForegrounded();

        // Bluetooth starts and services are bound, either at once or after 200 ms. The socket
        // opens if it is missing, and when server features are usable the monitor is replaced with
        // a new one.
        if(AppUtils.isAutoStartEnabled(this)) {
            Logger.debug("App foreground. start service");
            BluetoothManager.getInstance(this).start();
            bindServicesWhenForeground();
            initEventDispatcher();
            if (AppUtils.canUseServerFeatures(this)) {
                // The old monitor is stopped before initServiceMonitor overwrites the field. When
                // no backup is stored, the field keeps the stopped monitor.
                if (serviceMonitor2 != null) {
                    serviceMonitor2.stopMonitoring();
                }
                initServiceMonitor();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // CallManager receives the call service and call screen classes before any other setup in
        // onCreate.
        CallManager.getInstance().initialize(getApplicationContext(), getCallServiceClass(), getCallScreenActivityClass());

        // The task is created here, before any path in this class can post or remove it.
        bindServicesTask = new Runnable() {
            @Override
            public void run() {
                triggerBindServices(RootApplication.this);
            }
        };

        final NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Lets the media scanner index the app folder
        String filePath =   Environment.getExternalStorageDirectory()
                +"/"
                +AppUtils.getAppName(this);
        String nameFile[] = {filePath};
        // Scanning the folder path hands it to the media scanner. No callback is passed, so the
        // scan result is not observed.
        MediaScannerConnection.scanFile(getApplicationContext(), nameFile, null, null);

        LinphoneCoreFactory.instance();

        rootServiceConnection = new RootServiceConnection();
        pushToTalkConnection = new PushToTalkConnection();

        // checkAuthentication and the badge update run before the doze receiver is registered.
        checkAuthentication();

        updateUnreadBadge();

        Logger.debug("registered doze mode");
        // The receiver is built with the four service classes and listens for both the full and
        // the light device-idle broadcasts.
        dozeReceiver = new DozeModeReceiver(getMessagingServiceClass(), getJobServiceClass(), getRootServiceClass(), getRootJobServiceClass());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        filter.addAction("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED");
        registerReceiver(dozeReceiver, filter);

        // Initialised before migrateSettings, which can sign out.
        ConfigManager.Companion.initialize(this);

        migrateSettings();

        Extension.initialize(this);

        // The meet-me features, the conference flag and the server capabilities are derived after
        // the settings migration and extension setup.
        migrateMeetMeFeatures();

        updateVersionFlag();

        ServerCapabilities.Companion.setPowerServiceClass(this, getPowerServiceClass());
        // Server capabilities are enabled only when the profile is complete and the session is
        // valid.
        ServerCapabilities.Companion.setEnabled(this, !ProfileStore.isIncomplete(this) && isSessionValid());

        // For a signed-in user the socket opens and token refresh is scheduled. onSignedIn runs
        // here only when the lifecycle is not yet created or server features cannot be used.
        if(AppUtils.isAutoStartEnabled(this)) {
            initEventDispatcher();

            RefreshTokenWorker.schedule(this);

            if(!AppUtils.isLifecycleCreated() || !AppUtils.canUseServerFeatures(this)) {
                onSignedIn();
            }
        }
    }

    @Override
    public void onTerminate(){
        // The badge is updated first, then the bindings, receiver and pending task are released.
        // The socket and monitor are closed only when autostart is on.
        updateUnreadBadge();
        super.onTerminate();
        unbindRootService();
        unbindService(pushToTalkConnection);
        pushToTalkBound = false;

        unregisterReceiver(dozeReceiver);
        handler.removeCallbacks(bindServicesTask);
        Logger.debug("unregistered doze mode");

        if (AppUtils.isAutoStartEnabled(this)) {
            if (eventDispatcher != null) {
                eventDispatcher.close();
                eventDispatcher = null;
            }
            if (serviceMonitor2 != null) {
                serviceMonitor2.stopMonitoring();
            }
        }
    }


    @Override
    public void onSignedIn() {
        Logger.debug("startServices() in app level");
        // Only with autostart on: the root service starts through RootService's default path, and
        // the messaging service also starts when messaging is enabled.
        if (AppUtils.isAutoStartEnabled(RootApplication.this)) {
            RootService.startRootServiceDefault(this, getRootServiceClass(), getRootJobServiceClass());
            if (AppUtils.isMessagingEnabled(RootApplication.this)) {
                FrsipMessagingService.startMessagingService(this, getMessagingServiceClass(), getJobServiceClass());
            }
        }
    }

    public final void storeMessagingKeys(ChatMessageStore messageStore, String ownerAddress) {
        // Deletes every message of the owner from the store, then notifies that owner's listeners.
        messageStore.deleteMessagesOfOwner(ownerAddress);
        messageStore.notifyMessageChanged(ownerAddress);
    }


    @Override
    public String resolveAddress(String address) {
        // The address itself is returned when no contact matches. For a match, a non-empty full
        // name wins; otherwise first and last names are joined with one space in the preferred
        // order. For example, "Ann" and "Lee" give "Ann Lee" for order 0 and "Lee Ann" for any
        // other value.
        String contact = address;
        ContactDatabase contactDatabase = new ContactDatabase(this).findByImUser(address);
        if (contactDatabase != null) {
            if (contactDatabase.getFullName().isEmpty()) {
                if (AppUtils.getContactsOrderBy(this) == 0) {
                    contact = contactDatabase.getFirstNameText() + " " + contactDatabase.getLastNameText();
                } else {
                    contact = contactDatabase.getLastNameText() + " " + contactDatabase.getFirstNameText();
                }
            } else {
                contact = contactDatabase.getFullName();
            }
        }
        return contact;
    }

    public class RootServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The bound service is read from RootService.LocalBinder and stored in rootService,
            // where the static getter and the stop logic find it.
            RootService.LocalBinder binder = (RootService.LocalBinder)service;
            setRootService(RootApplication.this, binder.getService());
            Logger.info( "* * * service connected * * *");
            Logger.info( "* * * service binded    * * *");
            Logger.debug("mRootService is null == " + (getRootService(RootApplication.this) == null));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service's process is lost, not on unbind.
            // rootServiceBound is left as it is, and with BIND_AUTO_CREATE the system later
            // reconnects through onServiceConnected.
            setRootService(RootApplication.this, null);
            Logger.info( "* * * service disconnected * * *");
            Logger.info( "* * * service unbinded    * * *");
            Logger.debug( "mRootService is null == " + (getRootService(RootApplication.this) == null));
        }
    }

    public class PushToTalkConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Same pattern as the root connection: the service is taken from
            // PushToTalkService.LocalBinder and cleared again when the process is lost.
            PushToTalkService.LocalBinder binder = (PushToTalkService.LocalBinder)service;
            setPushToTalkService(RootApplication.this, binder.getService());
            Logger.info( "* * *  service connected * * *");
            Logger.info( "* * * player service binded    * * *");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setPushToTalkService(RootApplication.this, null);
            Logger.info( "* * * player service disconnected * * *");
            Logger.info( "* * * player service unbinded    * * *");
        }
    }

    /**
     * Each map is one command: its first key is the command name and that key's value is its
     * argument. Any further keys are logged as an error and ignored.
     */
    public void dispatchCommands(List<Map<String, String>> commands){
        for(Map<String, String> command: commands){
            String key = (String) command.keySet().toArray()[0];
            String value = command.get(key);

            Logger.debug("EventDispatcher received "+key+" command.");
            if(command.size() > 1){
                Logger.error("**WARNING** Command has more than one key. This won't be handled");
            }

            // Names are compared exactly. A key matching none of the branches is passed over after
            // the debug line.
            if(key.equals("Avatar")){
                AvatarLoader.load(this, value, null);
            } else if(key.equals("Phonebook") || key.equals("updatePhonebook")){
                // "Phonebook" and "updatePhonebook" both trigger the same forced contact fetch.
                Logger.debug("Phonebook event received. Fetching contacts");
                RefreshState.getInstance(this).fetchContacts(this, true, AppBuild.isMobileBuild());
            } else if(key.equals("AppLogout")){
                Logger.debug("EventDispatcher value = "+value+", == " + AppUtils.getAppIdentifier(this));
                // A null or empty value signs out every instance. A non-empty value signs out only
                // the instance whose app identifier equals it.
                if(value == null || value.isEmpty() || value.equals(AppUtils.getAppIdentifier(this))) {
                    Logger.debug("EventDispatcher Performing automatic sign out");
                    // The toast is posted to the main looper so it shows on the main thread
                    // whichever thread delivered the command. onSessionExpired runs straight away
                    // on the calling thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RootApplication.this, R.string.logged_out_because_of_other_devices, Toast.LENGTH_LONG).show();
                        }
                    });
                    onSessionExpired();
                }
            } else if(key.equals("AppMinimumVersion")){
                // A minimum-version command signs out without reading its value.
                onSessionExpired();
            } else if(key.equals("updateBlocklist")){
                BlocklistSync.Companion.sync(this, null);
            } else if(key.equals("updateBroadcastList")){
                BroadcastListSync.Companion.sync(this, null);
            } else if(key.equals("updatePermission")){
                PermissionSync.Companion.sync(this,ProfileStore.getUsername(this) , null);
            } else if(key.equals("updateIMGroup")){
                // Group chats are requested with the stored credentials and synced from the
                // "groupchat" array. If that key is missing, getJSONArray throws and the stack
                // trace is printed; network errors are ignored. The group named by the value is
                // fetched separately below.
                LoginHelper.requestGroupChats(this, ProfileStore.getUsername(this), ProfileStore.getPassword(this),
                        ProfileStore.getHost(this), new LoginHelper.JsonCallback() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    JSONArray roomsArray = response.getJSONArray("groupchat");
                                    if(roomsArray != null){
                                        MessagingManager.getInstance().syncRooms(RootApplication.this, roomsArray);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(VolleyError e) {
                            }
                        });
                GroupInfoFetcher.Companion.fetch(this, new GroupChat(value).getRoomId(this), null);
            } else if(key.equals("updateExtraSettings")){
                ExtraSettingsSync.Companion.sync(this, null);
            } else if(key.equals("remoteServerGroupchat")){
                // The value is split on ";" and the second part names the server; for example,
                // "room;srv.example" gives "srv.example". Each group chat stored for that server
                // has its group task run. Values without ";" are ignored.
                if(value.contains(";")) {
                    String s = value.split(";")[1];
                    ArrayList<GroupChat> mucs = ChatMessageStore.getInstance(this).getMucsByServer(s);

                    if(StringUtils.isNotEmpty(mucs)) {
                        for (int i = 0; i < mucs.size(); i++) {
                            MessagingManager.getInstance().runGroupTask(this, mucs.get(i));
                        }
                    }
                }
            } else if(key.equals("AppLogUpload")){
                // The upload runs in the background, and the listener shows a success or failure
                // toast once it finishes.
                uploadLogs(this, new LogUploadListener() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(RootApplication.this, R.string.error_sending_logs_toast, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess() {
                        Toast.makeText(RootApplication.this, R.string.logs_successfully_sent_toast, Toast.LENGTH_LONG).show();
                    }
                });
            } else if(key.equals("AppLogoutWipe")) {
                // A wipe command signs out and deletes the local data through remoteWipe.
                remoteWipe();
            }
        }
    }

    @Override
    public void clearUnreadBadge() {
        // Clearing means recomputing the badge with no extra count. From Android 7 on,
        // setUnreadBadge does nothing.
        setUnreadBadge(0);
    }

    @Override
    public void onSessionExpired() {
        // signOut(false) runs, then the login screen opens with the sign-out flag and without
        // remote_wipe, in a new task started from the application context.
        signOut(false);

        Intent intent = new Intent().setClass(this, getLoginActivityClass());
        intent.putExtra(
                "com.welsanor.frsipmobile.application.frsipmobileapplication.AUTOMATIC_SIGN_OUT_FORCE_APP_UPDATE",
                false);
        intent.putExtra(
                "org.linphone.setup.RootLoginActivity.USER_SIGN_OUT",
                true);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Logger.debug("EventDispatcher automatic sign out successful");
    }

    public final void storeMessagingAddress(ChatMessageStore messageStore, String ownerAddress){
        // Deletes the stored message files for the owner address.
        messageStore.deleteMessageFiles(ownerAddress);
    }

    public final void saveAccount(String domain, String username){
        // SavedPin's two-argument form is (server, pin): the profile is server and extension
        SavedPin activeProfile = new SavedPin(domain, username, "");
        // The profile is deleted from the saved list and from the login fragment's list only when
        // one is stored for the username. The profile store is cleared either way.
        if (ContactManager.PrefsLoader.getInstance(this).hasProfile(username)) {
            ContactManager.PrefsLoader.getInstance(this).deleteProfile(activeProfile);
            BaseLoginFragment.removeProfile(activeProfile);
        }
        ProfileStore.clearProfile(getApplicationContext());
    }

    @Override
    public void signOut(boolean migrating){
        // The superclass runs first. The current credentials are then matched against the saved
        // profiles, and that match decides whether the login form keeps them.
        super.signOut(migrating);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SavedPin matchingAccount = createAccount(ProfileStore.getAddress(this), ProfileStore.getUsername(this), ProfileStore.getPassword(this));

        SharedPreferences.Editor editor = prefs.edit();
        // The shown credential keys are blanked whatever the match result.
        editor.putString(getString(R.string.pref_username_toshow_key), "");
        editor.putString(getString(R.string.pref_passwd_toshow_key), "");
        editor.putString(getString(R.string.pref_domain_toshow_key), "");
        editor.apply();

        // With no matching saved profile, the stored credentials are blanked and both remember
        // flags cleared. With a match, the credentials stay, remember-me is set, and
        // remember-password is set only for a non-empty PIN.
        if(matchingAccount == null){
            ProfileStore.setUsername(this, "");
            ProfileStore.setPassword(this, "");
            ProfileStore.setAddress(this, "");
            BaseLoginFragment.rememberMe = false;
            BaseLoginFragment.rememberPassword = false;
        } else {
            BaseLoginFragment.selectedProfile = matchingAccount;
            ProfileStore.setUsername(this, matchingAccount.getExtension());
            ProfileStore.setPassword(this, matchingAccount.getPin());
            ProfileStore.setAddress(this, matchingAccount.getServerName());
            BaseLoginFragment.rememberMe = true;
            BaseLoginFragment.rememberPassword =  matchingAccount.getPin() != null && matchingAccount.getPin().length() > 0;

            // The editor already used for apply above is reused. These saved-profile values are
            // written with commit, which writes synchronously before returning.
            editor.putString(
                    getString(R.string.pref_username_toshow_saved_profile_key),
                    ProfileStore.getUsername(this));
            editor.putString(
                    getString(R.string.pref_passwd_toshow_saved_profile_key),
                    ProfileStore.getPassword(this));
            editor.putString(
                    getString(R.string.pref_domain_toshow_saved_profile_key),
                    ProfileStore.getAddress(this));
            editor.commit();
        }

        AppUtils.setHealthcareHomeUrl(this, "");

        AppUtils.setPttServerLicense(this, true);

        SharedPreferences.Editor prefEditor = PreferenceManager.
                getDefaultSharedPreferences(this).
                edit();
        prefEditor.putBoolean(getString(R.string.pref_autostart_key), false);
        prefEditor.apply();

        // Calls are ended before the services stop. A null core skips this step.
        LinphoneCore linphoneCore = LinphoneManager.getCore();
        if (linphoneCore != null) {
            linphoneCore.terminateAllCalls();
        }

        // The call, root and push-to-talk services stop. The socket is closed and dropped so a
        // later sign-in opens a new one.
        stopCallService();
        stopRootService();
        stopPushToTalkService();
        if(eventDispatcher != null){
            eventDispatcher.close();
            eventDispatcher = null;
        }

        ConferenceManager.Companion.getInstance(this).clear();

        // Schedules are reset, and below that the feature checkers, corporate contacts, the HTTP
        // numbering-plan flag and CallUtils are returned to their reset state.
        ScheduleManager.getInstance(this, OverrideSettings.Companion.create(this, true, 0))
                .reset();

        //also stop message service on sign out
        if(AppUtils.isMessagingEnabled(this)) {
            // The messaging service is stopped only when messaging is enabled.
            stopService(new Intent(this, getMessagingServiceClass()));
        }

        if (serviceMonitor2 != null) {
            serviceMonitor2.stopMonitoring();
        }

        if(AppBuild.isPushToTalkEnabled(this)) {
            // Push-to-talk builds request audio focus again after the services have stopped.
            requestAudioFocus();
        }

        SdkController.INSTANCE.clearClient();

        FeatureChecker.reset(this);
        ContactFeatureChecker.reset(this);
        CorporateContactsSettings.enable(this);
        AppUtils.setHttpInNumberingPlanEnabled(this, true);

        CallUtils.reset();
    }

    /**
     * Creates an account object using the given credentials and
     * checks it against the stored accounts.
     *
     * @param domain the domain to log in to
     * @param extension the extension for the account to log in with
     * @param password the password for the account to log in with
     * @return the created account object, or {@code null} if no
     *         matching stored account was found
     */
    public SavedPin createAccount(String domain, String extension, String password){
        // Wraps the credentials and returns the wrapper only when a saved profile matches it. The
        // object returned is this new one, not the stored profile.
        SavedPin accountTemp = new SavedPin(domain, extension, password);
        accountTemp = findMatchingAccount(accountTemp);
        return accountTemp;
    }

    /**
     * Tries to find the given account object among the list of stored
     * accounts.
     *
     * @param accountTemp account to check
     * @return the given account object if a matching stored account
     *         was found, or {@code null} otherwise
     */
    public SavedPin findMatchingAccount(SavedPin accountTemp){
        // Reloads the saved profiles into BaseLoginFragment.profiles on every call, even when
        // accountTemp is null.
        BaseLoginFragment.profiles = ContactManager.PrefsLoader.getInstance(this).getProfiles();
        if (accountTemp != null)
            if (BaseLoginFragment.profiles != null && BaseLoginFragment.profiles.size() > 0)
                for (SavedPin accountInList : BaseLoginFragment.profiles) {
                    // The first stored profile whose matchesProfile accepts the argument ends the
                    // search. A null argument, or a null or empty list, gives null.
                    if (accountInList.matchesProfile(accountTemp)) {
                        return accountTemp;
                    }
                }
        return null;
    }

    @Override
    public void setUnreadBadge(int integer) {
        // Only below API 24 is the badge set through ShortcutBadger; from API 24 on this method
        // does nothing.
        if(Build.VERSION.SDK_INT < 24) { // Unread badge already exists in android 7 and above
            Logger.debug("Android version is lower than 7. Will show unread count via 3rd party library");
            LinphoneCore linphoneCore = LinphoneManager.getCoreIfNotDestroyed();
            int missedCallsCount = 0;
            if (linphoneCore != null) {
                missedCallsCount = linphoneCore.getMissedCallsCount();
            }
            int messageCount = ChatMessageStore.getInstance(this).getTotalUnreadCount();
            // The badge is unread messages plus missed calls plus the argument; for example, 3
            // unread, 2 missed and 0 give 5. A missing or destroyed core counts as 0 missed calls.
            int count = messageCount + missedCallsCount + integer;
            // The count is applied only for a positive total while autostart is on; a total of
            // zero or less, or signed out, removes it.
            if(count > 0 && AppUtils.isAutoStartEnabled(RootApplication.this)){
                ShortcutBadger.applyCount(this, count);
            } else {
                ShortcutBadger.removeCount(this);
            }
        }
    }

    /**
     * Static entry point that bindServicesTask calls.
     */
    public static void triggerBindServices(RootApplication app){
        app.bindServices();
    }

    /**
     * Callback for uploadLogs. Exactly one of the two methods is called per upload, on the main
     * thread, unless the listener is null.
     */
    public interface LogUploadListener{
        void onFailure();
        void onSuccess();
    }

    public static void uploadLogs(final Context context, final LogUploadListener listener){

        // Runs on AsyncTask's thread pool so zipping and upload stay off the calling thread. The
        // result reaches the listener through onPostExecute.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... voids) {
                // The upload host is the system property frsip.logupload.address where a run sets it.
                HttpPost request = new HttpPost("https://" + System.getProperty("frsip.logupload.address", "appdebug.example")
                        + "/debug-log-upload.php");
                // The HTTP client comes from MessagingManager, and the progress callback ignores
                // progress.
                HttpClient client = MessagingManager.getInstance().createHttpClient();

                MultipartEntity entity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
                    @Override
                    public void onProgress(long transferred) {
                    }
                });

                // A logs.zip left from an earlier run is deleted before a fresh one is built.
                File logsZip = new File(context.getFilesDir(), "logs.zip");
                if(logsZip.exists()){
                    logsZip.delete();
                }

                File logsDir = new File(context.getFilesDir() + "/logs");
                // listFiles returns null when the logs directory is missing or cannot be read, and
                // that counts as a failed upload. An empty directory goes on to zip an empty list.
                File[] logFiles = logsDir.listFiles();
                if (logFiles == null) {
                    Logger.debug("Logs failed to sent.");
                    return false;
                }
                String[] files = new String[logFiles.length];
                int index = 0;
                for(File srcFiles:logFiles) {
                    files[index] = srcFiles.getPath();
                    index++;
                }

                // Every file path is zipped into logs.zip, which is sent as the multipart part
                // "debugging" with the MIME type FileUtil reports.
                FileUtil.zipFiles(files, logsZip.getPath());

                FileBody cbFile = new FileBody(logsZip, FileUtil.getFileMimeType(logsZip));
                entity.addPart(new FormBodyPart("debugging", cbFile));
                try {
                    request.setEntity(entity);
                    HttpResponse httpResponse = client.execute(request);
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    // Only status 200 counts as success. Any other status, or an IOException,
                    // returns false.
                    if(statusCode == HttpStatus.SC_OK){
                        Logger.debug("Logs sent successfully");
                        return true;
                    }else{
                        Logger.debug("Logs failed to sent.");
                        return false;
                    }
                } catch (IOException e) {
                    Logger.debug("Logs failed to sent.");
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // With a null listener the result is discarded.
                if(listener!= null) {
                    if (aBoolean) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    @Override
    public void requestWithCallback(String destination, final FrsipApplication.ResultCallback callback) {
        // Forwards Subscriber's result to the callback. With a null callback, both success and
        // error are dropped.
        Subscriber.request(this, destination, new Subscriber.SubscriberCallback() {
            @Override
            public void onError(int responseCode, String response) {
                if(callback != null) {
                    callback.onError(responseCode, response);
                }
            }

            @Override
            public void onSuccess(String response) {
                if(callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
    }
}
