/*
 * Runs the long-lived Android service that hosts the SIP core through LinphoneManager, which it
 * creates in onCreate and destroys in onDestroy. While it runs, it keeps an ongoing status
 * notification in step with registration state and reacts to call, connectivity, doze, voicemail
 * and device-registration events. Callers start it through the static starters, which pack their
 * intent's extras into one bundle; onStartCommand unpacks that bundle to register an account, prod
 * registration after a push, or stop the service. The useForeground flag governs notifications,
 * voicemail subscriptions and self-stopping. The service stops itself through a 45-second check
 * task or the app's background callback once it has no foreground role and the core holds no
 * calls.
 */
package org.linphone;

import androidx.core.content.ContextCompat;
import timber.log.Timber;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.Ringtone;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.welsanor.call.LinphoneManager;
import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.frsiplibrary.network.NetworkManager;
import com.welsanor.frsiplibrary.utilities.ServiceMonitor;
import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.pushtotalk.services.PushToTalkService;

import welsanor.com.root.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallLog;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneEvent;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.mediastream.Version;
import org.linphone.setup.RootLoginActivity;

import unnamed.ActivityLifecycleTracker;
import unnamed.AppBuild;
import unnamed.AppTokenRefresher;
import unnamed.AppUtils;
import unnamed.ApplicationStateMonitor;
import unnamed.CallEvents;
import unnamed.CallManager;
import unnamed.CallUtils;
import unnamed.ConnectionManager;
import unnamed.DeviceRegistrar;
import unnamed.FcmHelper;
import unnamed.LegacyFileLocator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.MessagingManager;
import unnamed.MissedCallNotifier;
import androidx.core.app.NotificationCompat;
import unnamed.PhoneInfoDumper;
import unnamed.ProfileStore;
import unnamed.RingtoneHelper;
import unnamed.VoicemailNotifications;

/**
 * Subclasses supply the SIP configuration, the concrete service and main activity classes, and the
 * three status icons; everything else is shared here.
 */
public abstract class RootService extends Service implements CallEvents.CombinedListener,
        SensorEventListener, FrsipApplication.AppStateListener {

    /**
     * Channel id used both by the builder created in onCreate and by the channel that
     * startLegacyForeground creates and stopForegroundNotification deletes.
     */
    public final static String callNotifChannelId = RootService.class.getName() +
            ":CALL_NOTIF_CHANNEL_ID";
    /**
     * Intent action and extra keys are built from the package's toString() so they stay unique to
     * this package; the starters and onStartCommand must use the same constants.
     */
    public final static String stopSelfAction = RootService.class.getPackage().toString() +
            ".RootService.STOP_SELF";
    public final static String pushReceivedAction = RootService.class.getPackage().toString() +
            ".RootService.PUSH_RECEIVED";
    public final static String extraKeyBundle = RootService.class.getPackage().toString() +
            ".RootService.EXTRA_KEY_BUNDLE";
    public final static String extraSipAccount = RootService.class.getPackage().toString() +
            ".RootService.EXTRA_SIP_ACCOUNT";
    public final static String extraIsUmeng = RootService.class.getPackage().toString() +
            ".RootService.IS_UMENG";
    /**
     * Parameter signatures used to look up the pre-Eclair setForeground and the later
     * start/stopForeground methods by reflection in onCreate.
     */
    public final static Class<?>[] setForegroundArgTypes = new Class[]{boolean.class};
    public final static Class<?>[] startForegroundArgTypes = new Class[]{int.class, Notification.class};
    public final static Class<?>[] stopForegroundArgTypes = new Class[]{boolean.class};
    public final IBinder binder = new LocalBinder();
    public final Handler mainHandler = new Handler();
    /**
     * Resolved during construction through the abstract getter, so a subclass implementation must
     * not rely on its own instance fields, which are not yet initialised at that point.
     */
    public Class<? extends Activity> mainActivityClass = getMainActivityClass();
    public PendingIntent contentIntent;
    public ServiceMonitor serviceMonitor;
    /**
     * Starts at -1 so the first connected event always counts as a network type change.
     */
    public int lastNetworkType = -1;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public Method setForegroundMethod;
    public Method stopForegroundMethod;
    /**
     * Defaults to true, so the 5-second delayed reset in onCreate only runs if setStartupDone
     * cleared it before onCreate.
     */
    public boolean startupDone = true;
    public ActivityLifecycleTracker rootApplication;
    /**
     * Decided in onCreate and cleared by RegisterReceiver; while false, showNotification does
     * nothing and the service may stop itself when idle.
     */
    public boolean useForeground = false;
    public BroadcastReceiver dozeReceiver;

    public abstract unnamed.CallStateListener getSipConfig();

    public abstract Class<? extends RootService> getServiceClass();

    public abstract Class<? extends RootMainActivity> getMainActivityClass();

    public abstract int getFailureIcon();

    public abstract int getProgressIcon();

    public abstract int getRegisteredIcon();

    /**
     * Delegates to getNoCallback; every notify path below checks for a null result before calling
     * onStart, onStop, onDomainSwitch or onDomainChanged.
     */
    public static CallServiceCallback getCallback() {
        return getNoCallback();
    }

    public NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();

    /**
     * Registered in onCreate for connectivity broadcasts; each broadcast just re-runs
     * checkConnectivity against the current active network.
     */
    public class NetworkChangeReceiver extends NetworkManager {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkConnectivity();
        }
    }

    /**
     * Pushes the active network's state into the SIP core and into the push-to-talk service. A
     * null or disconnected network marks the core unreachable. A connected network marks it
     * reachable and may restore messaging. An intermediate state such as connecting does nothing.
     */
    public void checkConnectivity() {
        LinphoneCore lc = LinphoneManager.getCoreIfNotDestroyed();
        ConnectivityManager manager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        //retrieve the PushToTalkService to send messages to check connectivity
        Intent intent = new Intent(this, PushToTalkService.class);

        // A null NetworkInfo means no active network and falls through to the unreachable branch.
        if (netInfo != null && netInfo.getState() != NetworkInfo.State.DISCONNECTED) {
            if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                if (LinphoneManager.isInstanceCreated()) {
                    LinphoneManager.getInstance().updateTunnelState(netInfo);
                }
                // On a type change (for example mobile to Wi-Fi), reachability is first set false
                // and then true below, so the core sees a real transition and rebuilds its
                // connections rather than keeping the old ones.
                int networkType = netInfo.getType();
                if (networkType != lastNetworkType) {
                    Timber.i("Connectivity has changed.");
                    if (lc != null) {
                        LinphoneManager.setNetworkReachableLegacy(lc, false);
                    }
                }
                // Reachability is set true on every connected event, not only on changes.
                if (lc != null) {
                    Timber.d("Setting network reachable to true", new Object[0]);
                    LinphoneManager.setNetworkReachableLegacy(lc, true);
                }
                lastNetworkType = networkType;

                // The application's onNetworkConnected runs on every connected event, whether or
                // not messaging is enabled.
                if (AppUtils.isMessagingEnabled(this)) {
                    // The messaging session is restored only when messages are pending resend and
                    // the room cache is empty.
                    if (ConnectionManager.getInstance(this).getMessageResender().hasMessages()
                            && MessagingManager.getInstance().getRoomCache() == null) {
                        ((RootApplication) getApplication()).restoreMessagingSession();
                    }
                }
                ((RootApplication) getApplication()).onNetworkConnected();

                // The push-to-talk service is told whether a conference call is active, so it can
                // decide how to handle the network change.
                if (AppBuild.isPushToTalkEnabled(this)) {
                    intent.putExtra("com.welsanor.pushtotalk.services.RootPushToTalkService.HAS_ACTIVE_CALL",
                            CallManager.hasConferenceCalls());
                    intent.setAction("com.welsanor.pushtotalk.services.RootPushToTalkService.NETWORK_CONNECTED");
                    startService(intent);
                }
            }
        } else {
            // Also reached when getActiveNetworkInfo returns null.
            Timber.i("No connectivity: setting network unreachable");
            if (lc != null) {
                LinphoneManager.setNetworkReachableLegacy(lc, false);
            }

            if (AppBuild.isPushToTalkEnabled(this)) {
                intent.putExtra("com.welsanor.pushtotalk.services.RootPushToTalkService.HAS_ACTIVE_CALL",
                        CallManager.hasConferenceCalls());
                intent.setAction("com.welsanor.pushtotalk.services.RootPushToTalkService.NETWORK_DISCONNECTED");
                startService(intent);
            }
        }
    }

    /**
     * When stopForeground was found by reflection, stopForeground(true) removes the foreground
     * notification and the method returns without calling cancel(id). Otherwise it cancels the id
     * directly and, on pre-Eclair devices, calls setForeground(false).
     */
    public void cancelNotification(int id) {
        if (stopForegroundMethod != null) {
            // The shared argument arrays are overwritten before each reflective call, so calls
            // must not overlap.
            trueArgs[0] = Boolean.TRUE;
            invokeMethod(stopForegroundMethod, trueArgs);
            return;
        }
        notificationManager.cancel(id);

        // Only set on pre-Eclair devices, where onCreate looks up setForeground instead of
        // stopForeground.
        if (setForegroundMethod != null) {
            falseArgs[0] = Boolean.FALSE;
            invokeMethod(setForegroundMethod, falseArgs);
        }
    }

    /**
     * Static accessors let inner classes, anonymous runnables and other classes read and change
     * this service's fields through an explicit instance.
     */
    public static boolean setStartupDone(RootService client, boolean done) {
        return client.startupDone = done;
    }

    public static boolean setForeground(RootService client, boolean use) {
        return client.useForeground = use;
    }

    /**
     * Removes the foreground notification and, on API 26+, deletes the call notification channel.
     */
    public static void stopForegroundFrom(RootService addressableService) {
        addressableService.stopForegroundNotification();
    }

    public static ActivityLifecycleTracker getRootApplication(RootService client) {
        return client.rootApplication;
    }

    public static Handler getHandler(RootService client) {
        return client.backgroundHandler;
    }

    public static boolean isForeground(RootService client) {
        return client.useForeground;
    }

    /**
     * Used by the service monitor's callbacks to move the call domain between primary and backup
     * host.
     */
    public static void switchServiceHost(RootService client, String address) {
        client.switchCallHost(address);
    }

    public static final CallServiceCallback getNoCallback() {
        return null;
    }

    /**
     * Both lifecycle callbacks post to the main thread, so the callback always runs on the UI
     * looper whatever thread the manager reports on.
     */
    @Override
    public void onRefresh() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (RootService.getCallback() != null) {
                    RootService.getCallback().onStart();
                }
            }
        });
    }

    @Override
    public void onReset() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (RootService.getCallback() != null) {
                    RootService.getCallback().onStop();
                }
            }
        });

    }

    /**
     * A missing package entry leaves pInfo null and logs an unknown version instead of throwing.
     */
    public final void logVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
        }

        if (pInfo != null) {
            Timber.i("Linphone version is " + pInfo.versionName + " (" + pInfo.versionCode + ")");
        } else {
            Timber.i("Linphone version is unknown");
        }
    }

    /**
     * On API 22 and later the core's ensureRegistered is used, which does nothing when
     * registration is already valid or in progress; older releases fall back to refreshRegisters.
     * A destroyed core makes this a no-op.
     */
    public final void ensureRegisteredOrRefresh() {
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            LinphoneCore lc = LinphoneManager.getCoreIfNotDestroyed();
            if (lc == null) return;
            lc.ensureRegistered();
        } else refreshRegisters();
    }

    @Override
    public Ringtone getRingtone() {
        return RingtoneHelper.getRingtone(this, LinphoneManager.getInstance().getRingCallPriority());
    }

    /**
     * Rebuilds the ongoing status notification: the resource string becomes the text, the type (0,
     * 1 or other) picks the icon through getNotificationIcon, and the content intent opens the
     * main activity. It is synchronized because registration and call callbacks can arrive from
     * different threads.
     */
    public final synchronized void showNotification(int crntNotificationType, int stringEventCode) {
        // No status notification is shown unless the service runs in foreground mode.
        if (!useForeground) return;

        String event = getString(stringEventCode);
        String message = "";

        LinphoneCore lc = LinphoneManager.getCore();

        // Only strings containing %s get the account identity filled in, and only while a core
        // exists.
        if (event.contains("%s") && lc != null) {
            LinphoneProxyConfig lpc = lc.getDefaultProxyConfig();
            String sipUsername = "";

            if (lpc != null) {
                sipUsername = lpc.getIdentity();
            }

            // part of the identity that is removed before it is shown
            String removedPart = sipUsername;
            // For an identity with "mobile", the span from the first "-" up to "@" is cut out; for
            // example "sip:100-mobile@host" loses "-mobile" and shows as "sip:100@host". Without
            // "mobile", the removed part is the whole identity.
            if (sipUsername.contains("mobile")) {
                removedPart = sipUsername.substring(sipUsername.indexOf("-"), sipUsername
                        .indexOf("@"));
            }

            // replaceFirst treats removedPart as a regular expression, so characters such as "."
            // in it match more than themselves.
            message = String.format(event, sipUsername.replaceFirst(removedPart, ""));
        } else {
            message = event;
        }

        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setSmallIcon(getNotificationIcon(crntNotificationType));
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setContentText(message);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setWhen(System.currentTimeMillis());
        // Uses id 1, the same id as the foreground notification, so each status change updates it
        // in place rather than adding another.
        postNotification(1, notificationBuilder.build());
    }

    /**
     * Shared by showNotification and startLegacyForeground; synchronized so two builds do not post
     * over each other.
     */
    public final synchronized void postNotification(int cmdKey, Notification notification) {
        notificationManager.notify(cmdKey, notification);
    }

    /**
     * When the core is on, the started status is shown, and the callback's onDomainSwitch receives
     * the core's message after a 50 ms delay on the main thread.
     */
    @Override
    public void onGlobalStateChanged(LinphoneCore.GlobalState state, final String message) {
        if (state == LinphoneCore.GlobalState.GlobalOn) {
            showNotification(2, R.string.notification_started);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getCallback() != null) {
                        getCallback().onDomainSwitch(message);
                    }
                }
            }, 50L);
        }
    }

    /**
     * Maps registration states to status notifications: Ok with a registered default proxy shows
     * registered (type 0) and subscribes to voicemail. Failed or Cleared with no registered
     * default proxy shows failure. None shows type 2 and Progress shows type 1.
     */
    @Override
    public void onRegistrationStateChanged(LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state, String message) {
        LinphoneCore lc = LinphoneManager.getCore();
        if (lc == null) {
            return;
        }

        if (state == LinphoneCore.RegistrationState.RegistrationOk
                && lc.getDefaultProxyConfig() != null
                && lc.getDefaultProxyConfig().isRegistered()) {
            showNotification(0, R.string.notification_registered);
            // subscribeOnRegister defaults to false, so a successful registration subscribes to
            // voicemail unless that flag has been set while not in foreground mode.
            if (useForeground || !subscribeOnRegister) {
                Timber.d("Subscribing to voicemail via onRegistrationStateChanged", new Object[0]);
                subscribeVoicemail();
            }
        }

        // A failure or clear is ignored while the default proxy is still registered, so a stale
        // event for another account does not flag the main one as failed.
        if ((state == LinphoneCore.RegistrationState.RegistrationFailed
                || state == LinphoneCore.RegistrationState.RegistrationCleared)
                && (LinphoneManager.getCore().getDefaultProxyConfig() == null
                || !LinphoneManager.getCore().getDefaultProxyConfig().isRegistered())) {
            showNotification(2, R.string.notification_register_failure);
        }

        if (state == LinphoneCore.RegistrationState.RegistrationNone) {
            showNotification(2, R.string.notification_register_none);
        }

        if (state == LinphoneCore.RegistrationState.RegistrationProgress) {
            showNotification(1, R.string.notification_register_progress);
        }
    }

    /**
     * Posts the ongoing notification, makes sure the low-importance call channel exists on API
     * 26+, then promotes the service with startForeground using the same id 1.
     */
    public final void startLegacyForeground() {
        Timber.d("startOldForegroundService", new Object[0]);

        notificationBuilder.setContentTitle(AppUtils.getAppName(this));

        notificationBuilder.setSmallIcon(getNotificationIcon(0));

        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setOngoing(true);

        notificationBuilder.setWhen(System.currentTimeMillis());

        postNotification(1, notificationBuilder.build());

        // On API 26+ a notification needs an existing channel, and the builder was created with
        // callNotifChannelId, so the channel must exist before startForeground.
        if (Build.VERSION.SDK_INT >= 26) {
            // The user-visible name of the channel.
            CharSequence name = "RootService.CALL_NOTIF_CHANNEL_ID";

            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel mChannel = new NotificationChannel(callNotifChannelId, name, importance);

            notificationManager.createNotificationChannel(mChannel);
        }

        Notification notifcation = notificationBuilder.build();
        // Builds a fresh Notification from the same builder state; startForeground must follow a
        // startForegroundService call soon enough or the system stops the app.
        startForeground(1, notifcation);
    }

    /**
     * Counterpart of startLegacyForeground, used by onDestroy, the stop action and
     * RegisterReceiver.
     */
    public final void stopForegroundNotification() {
        Timber.d("stopForegroundNotif", new Object[0]);

        cancelNotification(1);

        // Deleting the channel also removes any remaining notification in it.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            notificationManager.deleteNotificationChannel(callNotifChannelId);
        }
    }

    public final List<LinphoneCall> getCalls(LinphoneCore lc) {
        return CallUtils.getCalls(lc);
    }

    /**
     * Hands the incoming call to the service class registered with CallManager, passing the
     * caller's user name. On API 26+ it uses startForegroundService, which requires that service
     * to call startForeground promptly.
     */
    public void startIncomingCallActivity(LinphoneCall call) {
        Timber.d("Incoming call received. Starting call activity..", new Object[0]);
        Class<?> rootServiceClass = CallManager.getInstance().getServiceClass();

        Intent intent = new Intent(this, rootServiceClass);
        intent.setAction("com.welsanor.call.service.FrsipCallService.INCOMING_CALL");
        intent.putExtra("com.welsanor.call.service.FrsipCallService.INCOMING_CALL_NUMBER",
                call.getRemoteAddress().getUserName());

        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Central call-state handler. It launches the incoming-call flow, clears the unread badge,
     * refreshes the status notification, shows a missed-call notification, may stop the service
     * once idle, and restarts push-to-talk after the last call.
     */
    @Override
    public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
        Timber.d("call state = " + state, new Object[0]);
        LinphoneCore lc = LinphoneManager.getCoreIfNotDestroyed();
        if (lc == null) return;

        // Returns early above when the core has been destroyed, so none of these steps run during
        // teardown.
        if (state == LinphoneCall.State.IncomingReceived) {
            startIncomingCallActivity(call);
        }

        // Connected, outgoing ringing or ended calls all count as the user having seen the
        // activity, so the unread badge is cleared.
        if (CallManager.isConnected(call)
                || CallManager.isOutgoingRinging(call)
                || CallManager.isEnded(call)) {
            rootApplication.clearUnreadBadge();
        }

        // With foreground mode on, this repeats the unconditional refresh below, so the status is
        // refreshed once more on these states when calls remain.
        if (state == LinphoneCall.State.CallEnd
                || state == LinphoneCall.State.Error || state == LinphoneCall.State.StreamsRunning) {
            if (getCalls(lc).size() > 0 && useForeground) {
                onRegistrationStateChanged(lc.getDefaultProxyConfig(), LinphoneManager.getInstance().getRegistrationState(), "");
            }
        }

        // Re-running the registration handler with the current state restores the status
        // notification after call events.
        if (useForeground) {
            onRegistrationStateChanged(lc.getDefaultProxyConfig(), LinphoneManager.getInstance().getRegistrationState(), "");
        }

        // Outside foreground mode the service stops itself when a call ends, no conference call
        // remains and the app is in the background.
        if (!useForeground && CallManager.isEnded(call)
                && !CallManager.hasConferenceCalls()
                && AppUtils.isAppInBackground()) {
            Timber.d("Stopping call service after call since app is in background and we don't use foreground service", new Object[0]);
            stopSelf();
        }

        // Several end conditions are merged because a call can report its end through CallManager
        // or through the Released, Error or End states.
        boolean callEnded = CallManager.isEnded(call)
                || state == LinphoneCall.State.CallReleased
                || state == LinphoneCall.State.Error
                || state == LinphoneCall.State.CallEnd;

        // The phone's telephony state is read too, so push-to-talk is not restarted while a
        // cellular call is active.
        boolean callsEmpty = CallUtils.getCalls(lc).size() == 0;
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        boolean phoneIsIdle = tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;

        // Only incoming calls whose log status is Missed produce a missed-call notification, keyed
        // by the call id and showing the resolved caller name.
        if (callEnded) {
            if (call != null) {
                if (call.getCallLog().getDirection() == CallDirection.Incoming
                        && call.getCallLog().getStatus() == LinphoneCallLog.CallStatus.Missed) {
                    MissedCallNotifier.showNotification(this,
                            ((FrsipApplication) getApplication()).getLaunchActivity(),
                            getRegisteredIcon(),
                            call.getCallLog().getCallId(),
                            CallManager.resolveDisplayName(this, call.getCallLog().getFrom())
                    );
                }
            }

        }

        // Push-to-talk is restarted only when the SIP core has no calls left and the phone is
        // idle.
        if (callEnded && callsEmpty && phoneIsIdle && AppBuild.isPushToTalkEnabled(this)) {
            startService(new Intent(this, PushToTalkService.class));
        }
    }

    /**
     * 0 maps to the registered icon, 1 to the progress icon, and any other value, including 2, to
     * the failure icon.
     */
    public int getNotificationIcon(int crntNotificationType) {
        switch (crntNotificationType) {
            case 0:
                return getRegisteredIcon();

            case 1:
                return getProgressIcon();

            default:
                return getFailureIcon();
        }
    }

    /**
     * Subscribes to "message-summary" events on the default proxy's address with a 3600-second
     * expiry, after dropping any existing subscription so only one is held. It requires a default
     * proxy config. When the build uses the application state monitor, it does nothing.
     */
    public final void subscribeVoicemail() {
        Timber.d("subscribing for voicemail notification", new Object[0]);
        LinphoneCore linphoneCore = LinphoneManager.getCoreIfNotDestroyed();
        if (linphoneCore == null) return;

        // The unsubscribe must come first, or a second subscribe would leave the earlier event
        // running with no reference to terminate it.
        if (!AppBuild.usesApplicationStateMonitor()) {
            unsubscribeVoicemail();
            Timber.d("subscribe successful", new Object[0]);
            voicemailEvent = linphoneCore.subscribe(linphoneCore.getDefaultProxyConfig().getAddress(),
                    "message-summary", 3600, null);
        }
    }

    /**
     * Terminates the subscription only while the core still exists, and clears the field so a
     * repeat call does nothing.
     */
    public void unsubscribeVoicemail() {
        Timber.d("unsubscribing for voicemail notification", new Object[0]);
        if (LinphoneManager.getCoreIfNotDestroyed() != null
                && voicemailEvent != null) {
            Timber.d("unsubscribe successful", new Object[0]);
            voicemailEvent.terminate();
            voicemailEvent = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Sets up the service in a fixed order: FCM token check, notification state and foreground
     * mode, logging, SIP manager creation and settings, reflective foreground methods, receivers,
     * service monitor, push-to-talk start, stop-check task, job cancellation and an optional wake
     * lock.
     */
    @Override
    public void onCreate() {
        Timber.d("in onCreate()", new Object[0]);
        // With auto start on, a server that passes isServerFourPointZero and Play Services
        // available, an empty stored token means push cannot reach the device, so registration
        // state is reset and a new token is requested.
        if (AppUtils.isAutoStartEnabled(this)
                && FcmHelper.getStoredToken(this).isEmpty()
                && AppUtils.isServerFourPointZero(this)
                && FcmHelper.isPlayServicesAvailable(this)) {
            Timber.d("App should have FCM but fcm token is empty. Fetching FCM token", new Object[0]);
            DeviceRegistrar.setRegistered(this, 2);
            FcmHelper.fetchToken(this, true, null);
        }

        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        this.notificationBuilder = new NotificationCompat.Builder(this, callNotifChannelId);

        Intent notifIntent = new Intent(this, this.mainActivityClass);
        // FLAG_UPDATE_CURRENT with the fixed request code 99 makes repeated creation reuse one
        // PendingIntent whose extras are refreshed.
        this.contentIntent = PendingIntent.getActivity(this, 99, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // This is the same formula as canUseForegroundService in startRootServiceWithJob, so the
        // service goes foreground exactly when the starter used startForegroundService.
        useForeground = !AppUtils.canUseServerFeatures(this) || AppBuild.isForegroundServiceEnabled(this);

        if (useForeground) {
            Timber.d("WILL START FOREGROUND", new Object[0]);
            startLegacyForeground();
        } else {
            Timber.d((!AppUtils.isServerFourPointZero(this) + " || " +
                            !FcmHelper.isFcmEnabled(this) + " || " +
                            (AppBuild.isPushToTalkEnabled(this)) + " || " +
                            (AppBuild.isForegroundServiceEnabled(this))),
                    new Object[0]);
        }

        PhoneInfoDumper.dump(this);
        Timber.i(" ==== Phone information dump ====");
        logDeviceInfo();
        logVersion();

        Timber.d("in onCreate()2", new Object[0]);

        rootApplication = (RootApplication) getApplication();

        // Any database file at the legacy path is deleted on every start.
        LegacyFileLocator legacyFileLocator = new LegacyFileLocator(this);
        String legacyDbLocation = legacyFileLocator.getPath();
        File legacyDbFile = new File(legacyDbLocation);
        if (legacyDbFile.exists())
            legacyDbFile.delete();

        // The manager must exist before its setters and applyCoreSettings below, and before any
        // callback that calls LinphoneManager.getInstance().
        LinphoneManager.createInstance(this, this, getSipConfig());

        LinphoneManager.getInstance().setAudioResetDisabled(AppBuild.isPushToTalkEnabled(this));
        LinphoneManager.getInstance().setUrgentRinging(AppBuild.isUrgentRingingEnabled());

        initLoginVersions();

        // Pre-Eclair devices get setForeground; later ones check that startForeground exists and
        // keep stopForeground for cancelNotification.
        if (Version.sdkStrictlyBelow(Build.VERSION_CODES.ECLAIR)) {
            try {
                this.setForegroundMethod = getClass().getMethod("setForeground", setForegroundArgTypes);
            } catch (NoSuchMethodException e) {
                Timber.e(e, "Couldn't find foreground method");
            }
        } else {
            try {
                getClass().getMethod("startForeground", startForegroundArgTypes);
                this.stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundArgTypes);
            } catch (NoSuchMethodException e) {
                Timber.e(e, "Couldn't find startGoreground or stopForeground");
            }
        }

        Timber.d("in onCreate()4", new Object[0]);
        // If startup was marked unfinished, it is marked done again after 5 seconds.
        if (!startupDone) {
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setStartupDone(RootService.this, true);
                }
            }, 5000L);
        }

        Timber.d("in onCreate()5", new Object[0]);
        Timber.d("in onCreate()6", new Object[0]);
        Timber.d("In service ready", new Object[0]);

        LinphoneManager.getInstance().savePayloadPreferences();

        // A failure while applying core settings is reported with a toast instead of crashing
        // service creation.
        try {
            LinphoneManager.getInstance().applyCoreSettings();
        } catch (Throwable exception) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG).show();
        }

        AppTokenRefresher.refreshAppToken(this, null, null);

        // Local broadcasts from device registration and from LinphoneManager's voicemail handling
        // drive RegisterReceiver and VoicemailReceiver; both are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceRegisterReceiver,
                new IntentFilter("com.welsanor.frsiplibrary.network.RegisterDevice.REGISTER_DEVICE_STATUS_BROADCAST"));

        LocalBroadcastManager.getInstance(this).registerReceiver(voicemailReceiver,
                new IntentFilter("com.welsanor.call.LinphoneManager.VOICEMAIL_NOTIFICATION_BROADCAST"));

        // register receiver for doze mode
        this.dozeReceiver = new DozeReceiver();
        // Both full and light doze changes go to DozeReceiver, which may drop the voicemail
        // subscription.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        intentFilter.addAction("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED");
        registerReceiver(this.dozeReceiver, intentFilter);

        // Registered here and unregistered in onDestroy, so connectivity changes only reach the
        // core while the service lives.
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        startServiceMonitor();

        // With the application state monitor in use, voicemail subscriptions are skipped in
        // subscribeVoicemail and the monitor is notified here instead.
        if (AppBuild.usesApplicationStateMonitor()) {
            ApplicationStateMonitor.BroadcastActions.send(this, null);
        }

        if (AppBuild.isPushToTalkEnabled(this)) {
            //if PTT is enabled, start PushToTalkService for PTT calls
            Intent pttIntent = new Intent(this, PushToTalkService.class);
            pttIntent.putExtra("com.welsanor.pushtotalk.services.RootPushToTalkService.HAS_ACTIVE_CALL",
                    CallManager.hasConferenceCalls());
            startService(pttIntent);
        }

        // Every 45 seconds it checks whether the service is idle (not foreground, core present, no
        // calls) and the app is in the background; if so it stops the service, otherwise it
        // reposts itself.
        stopCheckTask = new Runnable() {
            @Override
            public void run() {
                if (RootService.this.isInBackground() && AppUtils.isAppInBackground()) {
                    Timber.d("App in background. Will stop service", new Object[0]);
                    RootService.this.stopSelf();
                    return;
                }
                Timber.d("App in foreground. Will reschedule checking in 45000ms", new Object[0]);
                RootService.getHandler(RootService.this).postDelayed(this, 45000L);
            }
        };
        // onStartCommand removes and reposts this task, so each start request restarts the
        // 45-second wait.
        backgroundHandler.postDelayed(stopCheckTask, 45000);
        ((FrsipApplication) getApplication()).addStateListener(this);

        // Job 999 is the fallback that startRootServiceWithJob schedules when a background start
        // fails; once the service runs it is no longer needed.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            JobScheduler jobScheduler = getSystemService(JobScheduler.class);
            if (jobScheduler != null) {
                jobScheduler.cancel(999);
                Timber.d("Root job service cancelled.", new Object[0]);
            }
        }

        // For one manufacturer, in foreground mode on API 23+, a partial wake lock is held for the
        // service's lifetime.
        if (useForeground && android.os.Build.VERSION.SDK_INT >= 23 && android.os.Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocationManagerService");
            wakeLock.acquire();
            // Turning reference counting off makes the single release in onDestroy free the lock.
            wakeLock.setReferenceCounted(false);
            Timber.d("Successfully acquire wakelock for Huawei", new Object[0]);
        }
    }

    public PowerManager.WakeLock wakeLock;

    /**
     * Tears down in reverse dependency order: listener removal and manager destruction, foreground
     * notification, wake lock, the 45-second task, receivers, service monitor and the app state
     * listener.
     */
    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy()", new Object[0]);

        // The listener is removed before destroyInstance so the core does not call back into a
        // manager being torn down.
        LinphoneCore lc = LinphoneManager.getCore();
        if (lc != null) lc.removeListener(LinphoneManager.getInstance());
        LinphoneManager.destroyInstance();

        Timber.d("stopForegroundNotif - 2", new Object[0]);
        // Removes the ongoing notification and, on API 26+, the call channel.
        stopForegroundNotification();

        // Only non-null when onCreate acquired it.
        if (wakeLock != null) {
            wakeLock.release();
            Timber.d("Successfully released wakelock for Huawei", new Object[0]);
        }

        super.onDestroy();

        // Without removing the task, the check would keep running against a dead service and could
        // call stopSelf again.
        this.backgroundHandler.removeCallbacks(stopCheckTask);
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceRegisterReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(voicemailReceiver);
            unregisterReceiver(this.networkReceiver);
            unregisterReceiver(dozeReceiver);
        } catch (IllegalArgumentException iae) {
            // Receivers may not have been registered
            Timber.w("Failed to unregister receiver.");
        }

        if (serviceMonitor != null) {
            serviceMonitor.stopMonitoring();
        }
        ((FrsipApplication) getApplication()).removeStateListener(this);
    }

    /**
     * Runs stopCheckTask on the thread that created the service, which for a service is the main
     * thread.
     */
    public Handler backgroundHandler = new Handler();
    public Runnable stopCheckTask;


    /**
     * Handles each start request. It promotes the service on API 26+ when asked, restarts the idle
     * timer, honours the stop action, checks connectivity, then registers an account, ensures
     * registration after a push, or refreshes registration.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand() triggered", new Object[0]);

        // The flag is set by startRootService, which may use startForegroundService, so a
        // notification on its own low-priority channel is posted at once to meet the foreground
        // deadline.
        if (android.os.Build.VERSION.SDK_INT >= 26 && intent != null &&
                intent.getBooleanExtra(extraIsUmeng, false)) {
            String NOTIFICATION_CHANNEL_ID = createServiceNotificationChannel();
            Timber.d("Send notification when start foreground service, Channel = " + NOTIFICATION_CHANNEL_ID, new Object[0]);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

            notificationBuilder.setSmallIcon(((MessagingApplication) getApplication()).getNotificationIcon());
            notificationBuilder.setPriority(Notification.PRIORITY_LOW);
            notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);

            Notification push = notificationBuilder.build();
            // Uses id 1 like the call notification, so a later startLegacyForeground replaces it.
            startForeground(1, push);
        }

        this.backgroundHandler.removeCallbacks(stopCheckTask);
        this.backgroundHandler.postDelayed(stopCheckTask, 45000);

        // The stop action removes the foreground notification before stopSelf and returns
        // START_NOT_STICKY so the system does not recreate the service.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(stopSelfAction)) {
            Timber.d("Received stop foreground and stop self", new Object[0]);
            stopForegroundNotification();
            stopSelf();

            return Service.START_NOT_STICKY;
        }

        // Runs on every start that is not a stop request, so a restart also syncs reachability
        // with the current network.
        checkConnectivity();
        // The SIP account arrives as JSON under extraKeyBundle with keys "u" (user name) and "s"
        // (password). Malformed JSON is logged and no account is created.
        if (intent != null && intent.getBundleExtra(extraKeyBundle) != null
                && intent.getBundleExtra(extraKeyBundle).containsKey(extraSipAccount)) {
            // The account is registered against the host stored in ProfileStore; a missing "u" or
            // "s" key also throws JSONException and is caught below.
            String sipAccountJson = intent.getBundleExtra(extraKeyBundle).getString(extraSipAccount);
            try {
                JSONObject jsonObject = new JSONObject(sipAccountJson);
                String username = jsonObject.getString("u");
                String password = jsonObject.getString("s");

                LinphoneManager.getInstance().registerSipAccount(username, password,
                        ProfileStore.getHost(this), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (intent != null && intent.getAction() != null
                && intent.getAction().equals(pushReceivedAction)) {
            // Ensures we have registered, or ensures a register is in progress
            ensureRegisteredOrRefresh();
        } else refreshRegisters();

        // Tells listeners the start request is handled. When the service is idle outside
        // foreground mode, START_NOT_STICKY lets the system drop it; otherwise START_STICKY asks
        // for a restart.
        AppUtils.sendBroadcastWithExtras(this, "org.linphone.RootJobService.ROOT_JOB_SERVICE_FINISHED", null);
        return isInBackground() ? Service.START_NOT_STICKY : Service.START_STICKY;
    }

    /**
     * Refreshes registers only when registration is neither Ok nor in progress, so a working or
     * pending registration is not interrupted; a destroyed core makes it a no-op.
     */
    public final void refreshRegisters() {
        LinphoneCore lc = LinphoneManager.getCoreIfNotDestroyed();

        if (LinphoneManager.getInstance().getRegistrationState() !=
                LinphoneCore.RegistrationState.RegistrationOk &&
                LinphoneManager.getInstance().getRegistrationState() !=
                        LinphoneCore.RegistrationState.RegistrationProgress)
            if (lc != null) lc.refreshRegisters();
    }

    /**
     * Caches the last login server version and its comparisons with "3.0" and "3.2" in static
     * fields read by the login screen.
     */
    public void initLoginVersions() {
        RootLoginActivity.serverVersion = AppUtils.getLastLoginServerVersion(this);
        RootLoginActivity.versionCheck30 = AppUtils.compareVersions(RootLoginActivity.serverVersion, "3.0");
        RootLoginActivity.versionCheck32 = AppUtils.compareVersions(RootLoginActivity.serverVersion, "3.2");
    }

    /**
     * When server features are unavailable, removing the task from recents schedules a wake-up
     * alarm that restarts this service after 2000 ms.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (!AppUtils.canUseServerFeatures(this)) {
            // FLAG_ONE_SHOT lets the pending intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getService(this, 1, new Intent(getApplicationContext(), getServiceClass()), PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000 * 2, pendingIntent);
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Reflection failures are logged and swallowed, so a missing legacy foreground method never
     * crashes the caller.
     */
    public void invokeMethod(Method method, Object[] crntArgs) {
        try {
            method.invoke(this, crntArgs);
        } catch (InvocationTargetException e) {
            Timber.w(e, "Unable to invoke method");
        } catch (IllegalAccessException e) {
            Timber.w(e, "Unable to invoke method");
        }
    }

    /**
     * Held so unsubscribeVoicemail can terminate it; null means no active subscription.
     */
    public LinphoneEvent voicemailEvent = null; // message-summary subscription event

    /**
     * Binding clients receive this binder and call getService to reach this instance directly
     * in-process.
     */
    public class LocalBinder extends Binder {
        public RootService getService() {
            return RootService.this;
        }
    }

    /**
     * Reused one-element argument arrays for the reflective setForeground and stopForeground
     * calls.
     */
    public final Object[] falseArgs = new Object[1];
    public final Object[] twoArgs = new Object[2];
    public final Object[] trueArgs = new Object[1];

    /**
     * Read in onRegistrationStateChanged; while it stays false, every successful registration
     * subscribes to voicemail.
     */
    public boolean subscribeOnRegister = false;

    public RegisterReceiver deviceRegisterReceiver = new RegisterReceiver();

    public VoicemailReceiver voicemailReceiver = new VoicemailReceiver();

    /**
     * Extends the manager's start/stop listener with domain-switch and domain-change notices,
     * which this service always delivers on the main thread.
     */
    public interface CallServiceCallback extends LinphoneManager.StartStopListener {
        public abstract void onDomainSwitch(String message);

        public abstract void onDomainChanged(String message);
    }

    /**
     * On a device registration status broadcast in a build without a forced foreground service, it
     * leaves foreground mode. The foreground notification is removed only when there are no calls
     * or no core.
     */
    public class RegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welsanor.frsiplibrary.network.RegisterDevice.REGISTER_DEVICE_STATUS_BROADCAST")) {
                // After this, showNotification stops updating and the idle checks may stop the
                // service.
                if (!AppBuild.isForegroundServiceEnabled(context)) {
                    setForeground(RootService.this, false);
                    LinphoneCore linphoneCore = LinphoneManager.getCoreIfNotDestroyed();
                    boolean callEmpty = linphoneCore == null || CallUtils.getCalls(linphoneCore).size() == 0;

                    if (callEmpty) {
                        stopForegroundFrom(RootService.this);
                    }
                }
            }
        }
    }

    /**
     * Sets the unread badge and the voicemail notification to the new count from LinphoneManager's
     * broadcast.
     */
    public class VoicemailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welsanor.call.LinphoneManager.VOICEMAIL_NOTIFICATION_BROADCAST")) {
                // The count arrives as a string extra; a missing or non-numeric value makes
                // parseInt throw.
                int newVMCount = Integer.parseInt(intent.getStringExtra("com.welsanor.call.LinphoneManager.NEW_VOICEMAIL_COUNT"));
                getRootApplication(RootService.this).setUnreadBadge(newVMCount);
                VoicemailNotifications.INSTANCE.showNotification(RootService.this, ((RootApplication) getApplication()), getRegisteredIcon(), newVMCount);
            }
        }
    }

    /**
     * Drops the voicemail subscription when the device enters full or light doze, unless the
     * service is in foreground mode.
     */
    public class DozeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("--------------------Doze receive mainly for voice mail subscription--------------------", new Object[0]);

            if (intent.getAction().equals("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")) {
                Timber.d("*****THIS IS A LIGHT DOZE MODE*****", new Object[0]);
            }

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Starts true, so an action other than the two doze actions counts as idle.
            boolean isDeviceIdle = true;

            if (intent.getAction().equals(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)) {
                isDeviceIdle = pm.isDeviceIdleMode();
            } else if (intent.getAction().equals("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")) {
                isDeviceIdle = AppUtils.isInLightDoze(RootService.this);
            }

            // In foreground mode the subscription is kept through doze.
            if (isDeviceIdle && !RootService.isForeground(RootService.this)) {
                Timber.d("unsubscribing voicemail notif from doze", new Object[0]);
                unsubscribeVoicemail();
            }
        }
    }

    /**
     * Creates the channel used by onStartCommand's foreground notification and returns its id.
     * IMPORTANCE_NONE keeps it silent, and creating an existing channel again only updates it.
     */
    @TargetApi(26)
    public final synchronized String createServiceNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "northwind_service";
        String channelName = "Northwind Background Service";
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                channelName, NotificationManager.IMPORTANCE_NONE);
        notificationChannel.enableLights(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        notificationManager.createNotificationChannel(notificationChannel);

        return NOTIFICATION_CHANNEL_ID;
    }

    /**
     * Builds a MAIN intent for the given service class, copies the caller's action and wraps its
     * extras in a bundle under extraKeyBundle. It always sets extraIsUmeng, so on API 26+
     * onStartCommand posts its own foreground notification.
     */
    public static void startRootService(Context context, Intent intent, Class<? extends RootService> startToClass,
                                        Boolean isForeground) {
        Intent startService = new Intent("android.intent.action.MAIN");
        startService.setClass(context, startToClass);
        startService.putExtra(extraIsUmeng, true);

        if (intent != null) {
            Bundle bundle = intent.getExtras();

            startService.setAction(intent.getAction());
            startService.putExtra(extraKeyBundle, bundle);
        }

        // The caller must pass true only when a foreground start is allowed; ContextCompat falls
        // back to a plain startService below API 26.
        if (isForeground) {
            Timber.d("trying to run service on Oreo devices - 3", new Object[0]);
            ContextCompat.startForegroundService(context, startService);
        } else {
            Timber.d("trying to run service not oreo - 3", new Object[0]);
            context.startService(startService);
        }
    }

    /**
     * Same as startRootServiceWithJob with no intent, so the service gets no action and no bundle.
     */
    public static void startRootServiceDefault(Context context, Class<? extends RootService> rootServiceClass,
                                               Class<? extends RootJobService> rootJobServiceClass) {
        startRootServiceWithJob(context, null, rootServiceClass, rootJobServiceClass);
    }

    /**
     * Starts the service in foreground when allowed on API 26+, or as a plain service otherwise.
     * If a plain start is refused on 26+ because the app is in the background, job 999 is
     * scheduled to start it later. Unlike startRootService, extraIsUmeng is not set.
     */
    public static void startRootServiceWithJob(Context context, Intent intent, Class<? extends RootService> rootService,
                                               Class<? extends RootJobService> rootJobService) {
        // Foreground mode is used when server features are unavailable or the build forces a
        // foreground service; onCreate derives useForeground the same way.
        boolean canUseForegroundService = !AppUtils.canUseServerFeatures(context) || AppBuild.isForegroundServiceEnabled(context);
        boolean isOreoDevice = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

        Intent startService = new Intent("android.intent.action.MAIN");
        startService.setClass(context, rootService);

        if (intent != null) {
            Bundle bundle = intent.getExtras();

            startService.setAction(intent.getAction());
            startService.putExtra(extraKeyBundle, bundle);
        }

        // Start a foreground service when allowed on Oreo and later, otherwise a normal service
        if (canUseForegroundService && isOreoDevice) {
            // The service then goes foreground in onCreate through startLegacyForeground, because
            // useForeground comes out true there.
            ContextCompat.startForegroundService(context, startService);
        } else {
            if (isOreoDevice) {
                Timber.d("trying to run service on Oreo devices - 2", new Object[0]);
                try {
                    Timber.d("trying to run service", new Object[0]);
                    context.startService(startService);
                } catch (IllegalStateException ex) {
                    Timber.d("in background. schedule a job" + ex.toString(), new Object[0]);
                    // app might be in background; schedule a job that starts the service
                    final int JOB_ID = 999;
                    // The job service runs when any network is available, at the latest after the
                    // 300000 ms (5 minute) override deadline.
                    ComponentName serviceName = new ComponentName(context, rootJobService);
                    JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, serviceName);
                    builder.setOverrideDeadline(300000);
                    // A persisted job survives a device reboot.
                    builder.setPersisted(true);
                    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

                    JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
                    jobScheduler.schedule(builder.build());
                }
            } else {
                Timber.d("trying to run service not oreo", new Object[0]);
                context.startService(startService);
            }
        }
    }

    /**
     * Does nothing without a backup host. Otherwise it monitors the primary host on port 5061 and
     * switches the call domain back to it on success, or to the backup host on failure.
     */
    public final void startServiceMonitor() {
        String backupCallAddress = ProfileStore.getBackupHost(this);
        if (backupCallAddress.isEmpty()) {
            return;
        }
        serviceMonitor = new ServiceMonitor(this, ProfileStore.getHost(this), 5061,
                new ServiceMonitor.ConnectionListener() {
                    @Override
                    public void onSuccess() {
                        switchServiceHost(RootService.this, ProfileStore.getHost(RootService.this));
                    }

                    @Override
                    public void onFailure() {
                        switchServiceHost(RootService.this, ProfileStore.getBackupHost(RootService.this));
                    }
                });
        serviceMonitor.start();
    }

    public final void logDeviceInfo() {
        Timber.i("DEVICE=" + Build.DEVICE + "\n" +
                "MODEL=" + android.os.Build.MODEL + "\n" +
                "SDK=" + Build.VERSION.SDK_INT);
    }

    /**
     * Moves the SIP domain preference to toHost and rebuilds the proxy configs. It does nothing
     * when the domain already matches, and the stored domain defaults to the primary host.
     */
    public final void switchCallHost(String toHost) {
        Log.d("ServiceMonitor", "Call trying to switch to " + toHost);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String curCallAddress = sharedPreferences.getString(getString(R.string.pref_domain_key),
                ProfileStore.getHost(this));

        Log.d("ServiceMonitor", "current call address = " + curCallAddress);
        // The early equality check stops repeated monitor callbacks from resetting proxies that
        // already point at the same host.
        if (!curCallAddress.equals(toHost)) {
            if (LinphoneManager.getInstance() != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(getString(R.string.pref_domain_key), toHost);
                editor.apply();

                // The preference is written before resetProxyConfigs, so the reset reads the new
                // domain.
                try {
                    LinphoneManager.getInstance().resetProxyConfigs();
                } catch (LinphoneCoreException e) {
                    e.printStackTrace();
                    Timber.w("error switching host for call service");
                    // On failure the previous domain is restored so preference and proxy configs
                    // stay consistent.
                    editor.putString(getString(R.string.pref_domain_key), curCallAddress);
                    editor.apply();
                    return;
                }

                Log.d("ServiceMonitor", "Call switched to " + toHost + " successfully");
            }
        }
    }

    /**
     * Called when the whole app goes to the background; an idle, non-foreground service drops its
     * voicemail subscription and stops.
     */
    @Override
    public void onBackground() {
        if (isInBackground()) {
            Timber.d("Stopping call service. App in background, no calls and not foreground service", new Object[0]);
            unsubscribeVoicemail();
            stopSelf();
        }
    }

    /**
     * Traced through hasNoCalls: true only when not in foreground mode, the core exists and it
     * holds zero calls.
     */
    public boolean isInBackground() {
        return !useForeground && !hasNoCalls();
    }

    // true when the core is gone or calls are still active
    public final boolean hasNoCalls() {
        // A destroyed core returns true here, which keeps isInBackground false.
        LinphoneCore linphoneCore = LinphoneManager.getCoreIfNotDestroyed();
        return (linphoneCore == null ? true : CallUtils.getCalls(linphoneCore).size() > 0);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Status messages from the call layer go to the callback's onDomainChanged on the main thread.
     */
    @Override
    public void onStatusMessage(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallback() != null) {
                    getCallback().onDomainChanged(message);
                }
            }
        });
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onCallStatusChanged(LinphoneCall call, boolean bytesReceived, String message) {

    }
}
