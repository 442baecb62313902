/*
 * Owns the single SIP engine instance for the app and is the listener that engine calls back into.
 * createInstance builds the manager, and then startLinphoneCore copies the raw config and sound
 * files, creates the core with this object as its listener, applies transports, codecs, accounts
 * and tunnel settings from shared preferences, and starts a 20 ms iterate timer that drives every
 * core callback. callState is the hub at run time: it starts or stops ringing, beeping and
 * vibration, requests audio focus, holds a CPU wake lock while streams run, ends a concurrent GSM
 * call, writes call-log records and clears per-peer state. Events then go through
 * CoreEventDispatcher to the handler given at construction and to the static listener lists.
 * destroyInstance stops the timer, destroys the core, unregisters the receivers and clears
 * sInstance.
 */
package com.welsanor.call;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.welsanor.broadcast.receivers.BluetoothHeadsetActionReceiver;
import com.welsanor.call.broadcast.receivers.KeepAliveReceiver;
import com.welsanor.call.custom.views.AddressText;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.linphone.HeadsetActionReceiver;
import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneAuthInfo;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallLog;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCallStats;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneContent;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneEvent;
import org.linphone.core.LinphoneFriend;
import org.linphone.core.LinphoneFriendList;
import org.linphone.core.LinphoneInfoMessage;
import org.linphone.core.LinphoneLogHandler;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PayloadType;
import org.linphone.core.PublishState;
import org.linphone.core.SubscriptionState;
import org.linphone.mediastream.Version;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;
import org.linphone.mediastream.video.capture.hwconf.Hacks;

import unnamed.AppBuild;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.AudioModeHelper;
import unnamed.CallEvents;
import unnamed.CallLogStore;
import unnamed.CallRecord;
import unnamed.CallManager;
import unnamed.CallStateListener;
import unnamed.CallUtils;
import unnamed.CallVideoHelper;
import unnamed.CodecPrefs;
import unnamed.CoreRegistry;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.NotificationUtils;
import unnamed.PermissionUtils;
import unnamed.PreferenceHelper;
import unnamed.SipHeaderStore;
import unnamed.VoicemailHelper;

/**
 * Because the core is created with this object as its listener, every engine callback arrives
 * here. Most callbacks either do nothing or forward through coreListener. The call, registration
 * and subscription callbacks run their own audio and state logic first.
 */
public final class LinphoneManager implements LinphoneCoreListener {

    /**
     * Set only by createInstance and cleared in destroyCore's finally block. Static helpers such
     * as isGsmIdle, isGsmRinging and stopMediaPlayback read it, and each of them has its own
     * fallback for when it is null.
     */
    public static LinphoneManager sInstance;
    /**
     * Replaced every time a manager is constructed. callState reads it to decide whether a
     * connected call needs a volume adjustment.
     */
    public static AppConfig sConfig;
    /**
     * A copy-on-write list, so listenersOf and the dispatcher can iterate while activities are
     * added or removed from another thread. addCoreListener skips duplicates.
     */
    public static List<CallEvents> sCoreListeners = new CopyOnWriteArrayList<>();
    /**
     * Each entry receives every SIP INFO message through infoReceived, in insertion order.
     * Duplicates are kept out by addInfoListener.
     */
    public static List<CallEvents.CallVideoListener> sInfoListeners = new CopyOnWriteArrayList<>();
    /**
     * A plain ArrayList with duplicate checks on add and remove. It has no copy-on-write
     * protection, unlike the two lists above.
     */
    public static List<CallStateListener> sServiceListeners = new ArrayList<>();
    public final Context context;
    /**
     * Wraps the handler passed to the constructor, so forwarding works even when that handler is
     * null.
     */
    public final CoreEventDispatcher coreListener;
    public final String filesDir;
    /**
     * Both rc paths go to createLinphoneCore. On API 21+ both files get their auto_net_state_mon
     * line rewritten before the core reads them, and linphonerc is re-copied from the raw resource
     * on every start.
     */
    public final String linphoneRcPath;
    public final String dotLinphoneRcPath;
    public final String rootCaPath;
    /**
     * oldPhoneMonoPath and oldPhoneMonoFilePath resolve to the same file, as do toyMonoPath and
     * toyMonoFilePath. The second copyRawIfMissing for each pair therefore finds the file already
     * present.
     */
    public final String oldPhoneMonoPath;
    public final String ringbackPath;
    public final String oldPhoneMonoFilePath;
    public final String toyMonoFilePath;
    public final String toyMonoPath;
    public final AudioManager audioManager;
    public final Vibrator vibrator;
    public final SharedPreferences prefs;
    public final PowerManager powerManager;
    public final ConnectivityManager connectivityManager;
    public final Resources resources;
    /**
     * Null until startLinphoneCore creates it, and null again after destroyCore. Many methods
     * dereference it directly, so they assume an instance that was started and not yet destroyed.
     */
    public LinphoneCore core;
    /**
     * Gets callState and subscriptionStateChanged after this class has done its own handling, and
     * is called synchronously on the callback thread.
     */
    public CallStateListener delegate;
    /**
     * Written by the proximity sensor listener and read by applyProximityToActivities to dim or
     * restore every registered activity.
     */
    public static boolean sProximityNear;
    /**
     * The constructor sets it to false. destroyInstance sets it to true before teardown, so
     * getCoreIfNotDestroyed refuses to hand out the core during and after destruction.
     */
    public static boolean sDestroyed;
    /**
     * The proximity listener is registered when this set grows to one activity and unregistered
     * when it becomes empty. Only the sensor registration depends on the size.
     */
    public static Set<Activity> sActivities = new HashSet<>();
    private static final SensorEventListener sProximityListener;

    static {
        sProximityListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Events with a zero timestamp are dropped before they can change the near flag or
                // trigger a re-dim.
                if (event.timestamp == 0L) {
                    return;
                }
                // isNear compares the reading against the sensor's maximum range, capped at 4.001.
                // The flag is stored first, because onProximityChanged reads the stored value
                // rather than the event.
                setProximityNear(isNear(event).booleanValue());
                onProximityChanged();
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    /**
     * Holds the last route chosen by setSpeakerRoute or routeAudioToBluetooth. It can differ from
     * the requested value when the Bluetooth or device-specific branches force the speaker off.
     */
    public boolean speakerEnabled;

    /**
     * When true, callState skips both the end-call tone and resetAudio for finished calls.
     * Call-log and per-peer cleanup still run.
     */
    public boolean audioResetDisabled = false;

    public MediaPlayer player;

    public Ringtone ringtone;

    /**
     * playRingtoneLoop polls this every 2 s and exits once it is false. stopRinging returns at
     * once when it is already false, so it only acts on the ringtone path, not on beeping.
     */
    public boolean ringing;

    /**
     * The call that last entered a ringing state. Later states stop the ring or the beep only when
     * they belong to this same call, so a state change on another call leaves the current ring
     * alone.
     */
    public LinphoneCall ringingCall;

    public Handler mainHandler = new Handler();

    /**
     * Polled by playBeepLoop before each beep. Cleared by stopBeep, which also releases the
     * generator.
     */
    public boolean beeping;

    /**
     * Recreated on every startRinging at maximum volume on the voice-call stream, so beeps play
     * through the in-call audio path. The previous instance is released first.
     */
    public ToneGenerator beepTone;

    public String lastStatus;

    /**
     * A partial wake lock, created lazily on the first StreamsRunning and acquired only if not
     * already held. It is released when a CallEnd leaves the core with zero calls.
     */
    public PowerManager.WakeLock inCallWakeLock;

    public LinphoneEvent subscriptionEvent;

    /**
     * Call ids whose end-call tone should stay silent. playEndCallTone removes an id after
     * checking it, so each entry silences one call end.
     */
    public HashSet<String> silentCallIds = new HashSet<>();

    /**
     * Parsed from the X-NC-Ringtone header by updateRingCallPriority. It is reset to 0 at the end
     * of startIncomingRingtone, but the early returns inside that method skip the reset.
     */
    public int ringCallPriority = 0;

    /**
     * Drives core.iterate at a fixed 20 ms rate. It is cancelled in destroyCore, and a cancelled
     * Timer cannot be scheduled again, so each manager instance starts it once.
     */
    public final Timer iterateTimer = new Timer("Linphone scheduler");

    /**
     * Each of the three receivers is registered in startLinphoneCore and unregistered in
     * destroyCore's finally block.
     */
    public final BroadcastReceiver keepAliveReceiver = new KeepAliveReceiver();

    public final BroadcastReceiver headsetReceiver = new HeadsetActionReceiver();

    public final BroadcastReceiver bluetoothReceiver = new BluetoothHeadsetActionReceiver();
    /**
     * True whenever the telephony call state is not idle, whether ringing or off-hook.
     * refreshGsmCallState and updateGsmCallState write it, and isGsmIdle returns its negation.
     */
    public boolean gsmCallActive;

    public boolean gsmRinging;

    public boolean refreshPending;

    /**
     * Created once per manager on the voice-call stream at volume 60 of ToneGenerator's 0–100
     * range, and reused for every call end.
     */
    public ToneGenerator endCallTone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 60);
    /**
     * playBeepLoop passes these to startTone: the tone constant, and each beep's duration in
     * milliseconds.
     */
    public int beepToneId = 43;
    public int beepDurationMs = 2000;
    /**
     * While set, updateRingingState and startIncomingRingtone do nothing unless the ring priority
     * is urgent (2 or 3).
     */
    public boolean busyLock = false;

    /**
     * Starts at -1 and is set by startIncomingRingtone to STREAM_RING, or to STREAM_ALARM for
     * urgent calls. setRingVolumesToMax raises only this stream, so -1 raises none.
     */
    public int ringStreamType = -1;
    /**
     * A value of -1 means nothing is saved. saveRingVolumes fills these in, and restoreRingVolumes
     * writes back only the non-negative ones and then sets all of them back to -1.
     */
    public int savedDtmfVolume = -1, savedRingVolume = -1, savedSystemVolume = -1,
            savedVoiceVolume = -1, savedAlarmVolume = -1, savedNotificationVolume = -1,
            savedMusicVolume = -1;
    public int savedRingerMode = -1;
    /**
     * Stops requestAudioFocus from asking again while focus is held. It is set only when the
     * request is granted and is cleared when resetAudio abandons focus.
     */
    public boolean audioFocusHeld;
    /**
     * Set by setUrgentRinging. When true, callState reads the priority header,
     * startIncomingRingtone maxes or restores volumes, and stopRinging restores the saved volumes.
     */
    public boolean ringVolumeOverride = false;
    /**
     * A value of 0 means there is nothing to restore. restoreMaxCalls writes any non-zero value
     * into the core and then sets it back to 0.
     */
    public int savedMaxCalls;
    /**
     * Like mainHandler, it is created in a field initializer with the no-argument constructor, so
     * the manager must be constructed on a thread that has a Looper.
     */
    public Handler transferHandler = new Handler();
    public Runnable vibrateRunnable;
    public ITelephony telephony;
    /**
     * Posted 5 s after a transfer reaches OutgoingInit and removed when it reaches Connected. It
     * fires only when Connected does not arrive in time, then shows a toast and sends a
     * transfer-failed broadcast.
     */
    public Runnable transferTimeout = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(getContextOf(LinphoneManager.this), R.string.call_transfer_failed, Toast.LENGTH_LONG).show();
            AppUtils.sendBroadcastWithExtras(getContextOf(LinphoneManager.this),
                    "com.welsanor.call.LinphoneManager.TRANSFER_CALL_FAILED", null);
        }
    };
    /**
     * Starts as RegistrationNone. registrationState updates it only for proxies in the default
     * proxy's domain.
     */
    public LinphoneCore.RegistrationState registrationState;

    /**
     * Resolves file paths and system services only and does not create the core. createInstance
     * must call startLinphoneCore next, or every method that uses core will fail.
     */
    public LinphoneManager(Context context, CallEvents.CombinedListener eventHandler, CallStateListener delegate) {
        sDestroyed = false;
        this.delegate = delegate;
        this.context = context;
        this.coreListener = new CoreEventDispatcher(eventHandler);

        String basePath = context.getFilesDir().getAbsolutePath();
        filesDir = basePath;
        linphoneRcPath = basePath + "/linphonerc";
        dotLinphoneRcPath = basePath + "/.linphonerc";
        rootCaPath = basePath + "/rootca.pem";

        oldPhoneMonoPath = basePath + "/oldphone_mono.wav";
        ringbackPath = basePath + "/ringback.wav";
        oldPhoneMonoFilePath = basePath + "/oldphone_mono.wav";
        toyMonoFilePath = basePath + "/toy_mono.wav";
        toyMonoPath = basePath + "/toy_mono.wav";

        // A static field, so constructing a second manager overwrites the configuration the first
        // one was using.
        sConfig = AppConfig.from(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        resources = context.getResources();
        registrationState = LinphoneCore.RegistrationState.RegistrationNone;
    }

    public static void onProximityChanged() {
        applyProximityToActivities();
    }

    /**
     * These static accessors and setters let the anonymous Runnables, the TimerTask and the
     * dispatcher reach instance state through an explicit manager argument. The setters return the
     * value they store.
     */
    public static LinphoneCore getCoreOf(LinphoneManager manager) {
        return manager.core;
    }

    public static List getCoreListeners() {
        return sCoreListeners;
    }

    public static Vibrator getVibrator(LinphoneManager manager) {
        return manager.vibrator;
    }

    public static void runBeepLoop(LinphoneManager manager) {
        manager.playBeepLoop();
    }

    public static Ringtone getRingtone(LinphoneManager manager) {
        return manager.ringtone;
    }

    public static Handler getMainHandler(LinphoneManager manager) {
        return manager.mainHandler;
    }

    public static Context getContextOf(LinphoneManager manager) {
        return manager.context;
    }

    public static void runInitializeDvc(LinphoneManager manager) {
        manager.initializeDvcIfNeeded();
    }

    public static void runRingtoneLoop(LinphoneManager manager) {
        manager.playRingtoneLoop();
    }

    public static Ringtone setRingtone(LinphoneManager manager, Ringtone ringtone) {
        manager.ringtone = ringtone;
        return ringtone;
    }

    public static List getListenersOf(LinphoneManager manager, Class cls) {
        return manager.listenersOf(cls);
    }

    public static void postVoicemailCount(LinphoneManager manager, int count) {
        manager.notifyVoicemailCount(count);
    }

    public static boolean setRinging(LinphoneManager manager, boolean ringing) {
        manager.ringing = ringing;
        return ringing;
    }

    public static boolean setProximityNear(boolean near) {
        sProximityNear = near;
        return near;
    }

    public synchronized final static LinphoneManager getInstance() {
        return sInstance;
    }

    /**
     * Returns the existing instance, with its GSM state refreshed, when one exists; the new
     * context, handler and delegate are then ignored. Otherwise it constructs the manager, starts
     * the core, registers the core in CoreRegistry, and syncs GSM state from the telephony
     * manager.
     */
    public synchronized static final LinphoneManager createInstance(Context context,
                                                                    CallEvents.CombinedListener eventHandler,
                                                                    CallStateListener delegate) {
        if (sInstance != null) {
            sInstance.refreshGsmCallState();
            return sInstance;
        }

        sInstance = new LinphoneManager(context, eventHandler, delegate);
        // startLinphoneCore catches its own exceptions, so core can still be null here when
        // creation failed. getCore then returns null for the registration below.
        sInstance.startLinphoneCore(context, AppBuild.getBuildVersion());
        CoreRegistry.register(CoreRegistry.KEY, getCore());
        sInstance.refreshPending = false;
        sInstance.refreshGsmCallState();
        TelephonyManager telManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An idle telephony state means gsmIdle = true. updateGsmCallState then clears
        // gsmCallActive and gsmRinging and restores any saved max-calls limit.
        boolean gsmIdle = telManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
        updateGsmCallState(gsmIdle);
        return sInstance;
    }

    /**
     * Returns null before the first createInstance and after destroyCore has cleared sInstance.
     */
    public synchronized static final LinphoneCore getCore() {
        LinphoneManager manager = getInstance();
        if (manager != null) {
            return manager.core;
        }
        return null;
    }

    /**
     * After destroyInstance this logs a fatal message with the caller's stack trace and returns
     * null, instead of reading the instance.
     */
    public synchronized static LinphoneCore getCoreIfNotDestroyed() {
        if (sDestroyed) {
            Logger.fatal("Trying to get linphone core while LinphoneManager already destroyed\n" +
                    " stacktrace: %s", Log.getStackTraceString(new Exception()));
            return null;
        } else {
            return getCore();
        }
    }

    public static final boolean isInstanceCreated() {
        return sInstance != null;
    }

    /**
     * The threshold is the smaller of 4.001 and the sensor's maximum range. With a range of 5, a
     * reading of 0 counts as near and 5 does not. With a range of 1, a reading of 0 is near and 1
     * is not.
     */
    public static Boolean isNear(SensorEvent event) {
        float distanceInCm = event.values[0];
        float maxDistance = event.sensor.getMaximumRange();
        return distanceInCm < ((maxDistance > 4.001f) ? 4.001f : maxDistance);
    }

    /**
     * sDestroyed is set before destroyCore so that core lookups through getCoreIfNotDestroyed fail
     * during teardown. destroyCore then nulls sInstance.
     */
    public synchronized static void destroyInstance() {
        if (sInstance == null) {
            return;
        }
        sDestroyed = true;
        sInstance.destroyCore();
    }

    /**
     * Stops and releases the player through sInstance, restores the saved volumes in special ring
     * mode, and then calls updateRingingState. That call can start a ringtone or beep again if an
     * incoming call still needs one.
     */
    public static void stopMediaPlayback() {
        LinphoneManager manager = sInstance;
        if (manager != null) {
            MediaPlayer mediaPlayer = manager.player;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                sInstance.player.release();
                sInstance.player = null;
                if (AppBuild.isSpecialRingMode()) {
                    sInstance.restoreRingVolumes();
                }
                sInstance.updateRingingState();
            }
        }
    }

    /**
     * Returns true when at least one call is in IncomingReceived. It returns false when there is
     * no core or when the state query returns null.
     */
    public static boolean hasIncomingCall() {
        LinphoneCore lc = getCore();
        boolean result = false;
        if (lc == null) {
            return false;
        }
        List<LinphoneCall> calls = CallUtils.getCallsInStates(lc,
                Arrays.asList(LinphoneCall.State.IncomingReceived));
        Logger.info("calls is " + calls);
        if (calls != null) {
            Iterator<LinphoneCall> iterator = calls.iterator();
            if (iterator.hasNext()) {
                iterator.next();
                result = true;
            }
        }
        return result;
    }

    /**
     * Snapshots seven stream volumes and the ringer mode before ringing changes them, so
     * restoreRingVolumes can put them back.
     */
    public void saveRingVolumes() {
        Logger.info("Getting all ring level");
        savedDtmfVolume = audioManager.getStreamVolume(AudioManager.STREAM_DTMF);
        savedRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        savedSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        savedVoiceVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        savedAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        savedNotificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        savedRingerMode = audioManager.getRingerMode();

        logPreviousVolumes();
    }

    public void logPreviousVolumes() {
        Logger.info("previousDTMFRingLevel is " + savedDtmfVolume + "\n" +
                " previousRINGRingLevel is" + savedRingVolume + "\n" +
                " previousSYSTEMRingLevel is " + savedSystemVolume + "\n" +
                " previousVOICERingLevel is " + savedVoiceVolume + "\n" +
                " previousALARMRingLevel is " + savedAlarmVolume + "\n" +
                " previousNOTIFICATIONRingLevel is " + savedNotificationVolume + "\n" +
                " previousMUSICRingLevel is  " + savedMusicVolume + "\n" +
                " previousMode is  " + savedRingerMode);
    }

    /**
     * Decides whether ringing should vibrate, as startRinging and playEndCallTone use it. On API
     * 23+, with all interruptions allowed and on one device model matched by model and
     * manufacturer, a global zen_mode above 3 forces true. Otherwise the answer comes from
     * CallManager.shouldVibrate.
     */
    public final boolean shouldRingAudibly() {
        boolean isSHARP = Build.MODEL.equalsIgnoreCase("702SH") && Build.MANUFACTURER.equalsIgnoreCase("SHARP");
        boolean zenModeUnknown = false;

        if (Build.VERSION.SDK_INT >= 23) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager == null || notificationManager.getCurrentInterruptionFilter() ==
                    NotificationManager.INTERRUPTION_FILTER_ALL) {
                Logger.info(Build.MODEL + ", " + Build.DEVICE + ", " + Build.MANUFACTURER);

                if (isSHARP) {
                    try {
                        int zen_mode = Settings.Global.getInt(context.getContentResolver(), "zen_mode");
                        Logger.info("zen_mode = " + zen_mode);
                        zenModeUnknown = zen_mode > 3;
                        if (zenModeUnknown) {
                            Logger.info("zen_mode > 3, unknown. (" + zen_mode + "). Standard Manner mode on");
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        Logger.warn("Cannot find zen_mode");
                        e.printStackTrace();
                    }
                }
            }
        }
        boolean shouldRingAudibly = zenModeUnknown || CallManager.shouldVibrate(context);
        // Standard builds replace the computed value with the vibrate preference, so the zen_mode
        // check has no effect there.
        if (AppBuild.isStandardBuild()) {
            shouldRingAudibly = PreferenceHelper.getInstance().isVibrateEnabled(context);
        }
        return shouldRingAudibly;
    }

    /**
     * Runs on its own thread, started by startRinging. It plays up to three rounds of two beeps
     * 500 ms apart, each round followed by a 2 s pause, and checks beeping before each beep. An
     * interrupt ends the loop.
     */
    public final void playBeepLoop() {
        for (int i = 0; i < 3; i++) {
            try {
                for (int j = 0; j < 2; j++) {
                    if (!beeping) return;
                    Thread.sleep(500);
                    if (beepTone != null && beeping) {
                        beepTone.startTone(beepToneId, beepDurationMs);
                    }
                }
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Logger.warn("playBeep interrupted");
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Up to 60 passes of 2 s, about two minutes. On each pass it restarts the ringtone if playback
     * stopped while ringing is still true, and it leaves as soon as ringing is false.
     */
    public final void playRingtoneLoop() {
        for (int i = 0; i < 60; i++) {
            try {
                if (ringtone != null && !ringtone.isPlaying()) {
                    if (ringing) {
                        ringtone.play();
                    }
                }
                if (!ringing) {
                    break;
                }
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Returns false when no instance exists, so callers treat a missing manager as an active GSM
     * call.
     */
    public static boolean isGsmIdle() {
        LinphoneManager manager = sInstance;
        if (manager == null) {
            return false;
        }
        return !manager.gsmCallActive;
    }

    /**
     * Both branches restore the saved max-calls limit. Only the idle branch also clears the GSM
     * ringing flag.
     */
    public static void updateGsmCallState(boolean gsmIdle) {
        LinphoneManager manager = sInstance;
        if (manager == null) return;

        manager.gsmCallActive = !gsmIdle;
        if (gsmIdle) {
            setGsmRinging(false);
            manager.restoreMaxCalls();
        } else {
            manager.restoreMaxCalls();
        }
    }

    /**
     * Gets the hidden telephony interface through reflection on TelephonyManager's getITelephony
     * and invokes endCall on it. Any exception is swallowed, so nothing reports whether the GSM
     * call ended.
     */
    public void endTelephonyCall() {
        TelephonyManager telemanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Method m = Class.forName(telemanager.getClass().getName()).getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            telephony = (ITelephony) m.invoke(telemanager);
            ITelephony.class.getMethod("endCall").invoke(telephony);
        } catch (Exception ignored) {
        }
    }

    /**
     * The default ports come from string resources and must parse as integers, otherwise
     * NumberFormatException propagates. A dashed value such as "10000-10010" has both halves
     * parsed, and a bad half such as "a-b" throws to applyCoreSettings. A single bad value such as
     * "abc" is ignored.
     */
    public final void configurePorts() throws NumberFormatException {
        int defaultPort = Integer.parseInt(getStringRes(R.string.default_audio_port));
        int defaultVideoPort = Integer.parseInt(getStringRes(R.string.default_video_port));

        String audioPortLabel = getStringPref(R.string.pref_audio_port_key,
                String.valueOf(defaultPort));
        String videoPortLabel = getStringPref(R.string.pref_video_port_key,
                String.valueOf(defaultVideoPort));

        // The configured ports are only validated; a fixed range is applied below
        if (audioPortLabel.contains("-")) {
            Integer.parseInt(audioPortLabel.split("-")[0]);
            Integer.parseInt(audioPortLabel.split("-")[1]);
        } else {
            try {
                Integer.parseInt(audioPortLabel);
            } catch (NumberFormatException nfe) {
                //Ignore
            }
        }

        if (videoPortLabel.contains("-")) {
            Integer.parseInt(videoPortLabel.split("-")[0]);
            Integer.parseInt(videoPortLabel.split("-")[1]);
        } else {
            try {
                Integer.parseInt(videoPortLabel);
            } catch (NumberFormatException nfe) {
                //Ignore
            }
        }

        core.setAudioPortRange(10000, 20000);
        core.setVideoPortRange(10000, 20000);
    }

    /**
     * Requests transient focus on the voice-call stream with no change listener. The flag is set
     * only when focus is granted, so a denied request is tried again on the next call.
     */
    public final void requestAudioFocus() {
        if (!audioFocusHeld) {
            int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            Logger.info("Audio focus requested: " +
                    (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusHeld = true;
            }
        }
    }

    public void routeToSpeaker() {
        setSpeakerRoute(true);
    }

    public void routeToEarpiece() {
        setSpeakerRoute(false);
    }

    /**
     * On Marshmallow and later it returns without changes unless the app has notification-policy
     * access. Otherwise it sets the ringer to normal and raises only the stream in ringStreamType
     * to its maximum; -1 or any other value changes no volume.
     */
    public void setRingVolumesToMax() {
        Logger.info("Setting all ring to max");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (PermissionUtils.isMarshmallowOrLater() && (notificationManager == null || !notificationManager.isNotificationPolicyAccessGranted())) {
            return;
        }
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        switch (ringStreamType) {
            case AudioManager.STREAM_VOICE_CALL:
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                break;
            case AudioManager.STREAM_SYSTEM:
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
                break;
            case AudioManager.STREAM_RING:
                audioManager.setStreamVolume(AudioManager.STREAM_RING,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
                break;
            case AudioManager.STREAM_MUSIC:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                break;
            case AudioManager.STREAM_ALARM:
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
                break;
            case AudioManager.STREAM_NOTIFICATION:
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
                break;
            case AudioManager.STREAM_DTMF:
                audioManager.setStreamVolume(AudioManager.STREAM_DTMF,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF), 0);
            default:
                break;
        }
    }

    /**
     * Writes back each saved value that is non-negative, and only when running before Marshmallow
     * or when policy access is granted. All saved values are reset to -1 in every case, so a
     * restore blocked by permissions leaves nothing to restore later.
     */
    public void restoreRingVolumes() {
        logPreviousVolumes();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!PermissionUtils.isMarshmallowOrLater() || (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted())) {
            if (savedDtmfVolume >= 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_DTMF, savedDtmfVolume, 0);
            }
            if (savedRingVolume >= 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume, 0);
            }
            if (savedSystemVolume >= 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, savedSystemVolume, 0);
            }
            if (savedVoiceVolume >= 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVoiceVolume, 0);
            }
            if (savedAlarmVolume >= 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedAlarmVolume, 0);
            }
            if (savedNotificationVolume >= 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedNotificationVolume, 0);
            }
            if (savedMusicVolume >= 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
            }
            if (savedRingerMode >= 0) {
                audioManager.setRingerMode(savedRingerMode);
            }
        }

        savedDtmfVolume = -1;
        savedRingVolume = -1;
        savedSystemVolume = -1;
        savedVoiceVolume = -1;
        savedAlarmVolume = -1;
        savedNotificationVolume = -1;
        savedMusicVolume = -1;
        savedRingerMode = -1;
    }

    /**
     * Does nothing while CallManager reports busy. Otherwise it gives up audio focus, turns the
     * speakerphone off, stops Bluetooth SCO and returns the audio mode to normal.
     */
    public void resetAudio() {
        if (!CallManager.isBusy(context)) {
            Logger.info("Resetting audio");
            if (audioFocusHeld) {
                audioManager.abandonAudioFocus(null);
                audioFocusHeld = false;
            }

            Logger.info("setSpeakerphoneOn is now false");
            audioManager.setSpeakerphoneOn(false);

            BluetoothManager.getInstance(context).stopSco();

            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Picks the id of the last front-facing camera in the retrieved list, or 0 when there is none,
     * and sets it as the core's video device.
     */
    public void selectFrontCamera() {
        LinphoneCore lc = getCore();
        if (lc == null) {
            return;
        }
        AndroidCameraConfiguration.AndroidCamera[] cameras =
                AndroidCameraConfiguration.retrieveCameras();

        int defaultCameraId = 0;
        for (AndroidCameraConfiguration.AndroidCamera cam : cameras) {
            if (cam.frontFacing) {
                defaultCameraId = cam.id;
            }
        }

        lc.setVideoDevice(defaultCameraId);
    }

    /**
     * Uses the index of the first device name that contains "Front". For ["Back", "Front"] the
     * index is 1, and when no name matches it falls back to device 0.
     */
    public void selectFrontCameraByName() {
        LinphoneCore lc = getCore();
        if (lc == null) {
            return;
        }
        int id = 0;
        boolean found = false;
        for (String camera : lc.getVideoDevicesList()) {
            if (camera.contains("Front")) {
                Logger.info("Found front facing camera: " + camera);
                found = true;
                break;
            }
            id++;
        }
        lc.setVideoDevice(found ? id : 0);
    }

    /**
     * On a background thread, copies the device-database raw resource into the files directory as
     * a .bin file, but only if that file is absent. It then hands the path and the resource's
     * available() size to the factory. An IOException skips the registration step.
     */
    public final void copyDvcDeviceDatabase() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    input = getContextOf(LinphoneManager.this).getResources().openRawResource(R.raw.dvc_device_database_13_2_0);

                    int readBytes;
                    int size = input.available();
                    String internalDataPath = getContextOf(LinphoneManager.this).getFilesDir().getAbsolutePath();
                    File file = new File(internalDataPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File dest = new File(internalDataPath + "/dvc_device_database_13_2_0" + ".bin");
                    if (!dest.exists()) {
                        output = new FileOutputStream(dest);
                        // The buffer is at least one byte long, so read never gets a zero-length
                        // array when available() reports 0.
                        byte[] buffer = new byte[Math.max(size, 1)];
                        while ((readBytes = input.read(buffer)) != -1) {
                            output.write(buffer, 0, readBytes);
                        }
                    }
                    LinphoneCoreFactory.instance().setDvcDeviceDatabaseFile(dest.getAbsolutePath(), size);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } finally {
                    try {
                        if (input != null) input.close();
                        if (output != null) output.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Clears and disables the log dump file. The state-dump path is set to a zip in the files
     * directory but left disabled until something enables it.
     */
    public final void configureDvcDumps() {
        String pathDVC = context.getFilesDir().getAbsolutePath() + "/dvc_log_dump.zip";
        CallUtils.setDvcLogDumpFile("");
        LinphoneCoreFactory.instance().setDvcDumpFile("");
        CallUtils.setDvcLogDumpEnabled(false);

        String pathDVCStateDump = context.getFilesDir().getAbsolutePath() + "/dvc_state_dump_in_call.zip";
        CallUtils.setDvcStateDumpFile(pathDVCStateDump);
        CallUtils.setDvcStateDumpEnabled(false);
    }

    /**
     * The same copy-if-absent pattern as copyDvcDeviceDatabase, for the license raw resource. It
     * writes a .lic file and registers it with setDvcLicenseFile, using the size from available().
     */
    public final void copyWelsanorLicense() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    input = getContextOf(LinphoneManager.this).getResources().openRawResource(R.raw.welsanor);

                    int readBytes;
                    int size = input.available();
                    String internalDataPath = getContextOf(LinphoneManager.this).getFilesDir().getAbsolutePath();
                    File file = new File(internalDataPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File dest = new File(internalDataPath + "/welsanor" + ".lic");
                    if (!dest.exists()) {
                        output = new FileOutputStream(dest);
                        byte[] buffer = new byte[Math.max(size, 1)];
                        while ((readBytes = input.read(buffer)) != -1) {
                            output.write(buffer, 0, readBytes);
                        }
                    }
                    LinphoneCoreFactory.instance().setDvcLicenseFile(dest.getAbsolutePath(), size);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } finally {
                    try {
                        if (input != null) input.close();
                        if (output != null) output.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Both copies run on their own threads, so they may finish after configureDvcUsage, and even
     * after startLinphoneCore has returned.
     */
    public final void initDvcFiles() {
        configureDvcDumps();
        copyWelsanorLicense();
        copyDvcDeviceDatabase();
        configureDvcUsage();
    }

    /**
     * Enabled only when compareVersions returns true for the last login server version against
     * "5.1.1" and the API level is from 21 to 29. initializeDvcIfNeeded and
     * uninitializeDvcIfNeeded read this flag.
     */
    public final void configureDvcUsage() {
        boolean additionalCodecEnabled =
                (AppUtils.compareVersions(AppUtils.getLastLoginServerVersion(context), "5.1.1") &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) ? true : false;
        LinphoneCoreFactory.instance().setUseDvcForAdditionalCodec(additionalCodecEnabled);
    }

    /**
     * The path taken when another call is active or GSM is busy. It beeps on the voice-call stream
     * instead of playing the ringtone. Vibration starts only if, after the GSM state refresh, no
     * call is active and GSM is idle, the ringer mode allows vibration, and shouldRingAudibly
     * agrees.
     */
    public final synchronized void startRinging() {
        if (!PreferenceHelper.getInstance().isSoundsEnabled(context)) {
            return;
        }

        boolean shouldVibrate = shouldRingAudibly();
        int defaultRingerType = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);

        refreshGsmCallState();
        if (!isCallActiveOrGsmBusy() &&
                (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                        || (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                        && (defaultRingerType == AudioManager.VIBRATE_SETTING_ON
                        || defaultRingerType == AudioManager.VIBRATE_SETTING_ONLY_SILENT)))
                && vibrator != null && shouldVibrate) {
            // On API 26+ the vibration is posted 1 s later through vibrateRunnable. Older versions
            // vibrate at once with {0, 1000, 1000} repeating from index 1, which gives 1 s on and
            // 1 s off until cancel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mainHandler.postDelayed(vibrateRunnable, 1000);
            } else {
                long[] pattern = {0, 1000, 1000};
                vibrator.vibrate(pattern, 1);
            }

        }

        requestAudioFocus();

        // The old generator is released before a new one is created, so a repeated startRinging
        // does not leave an unreleased ToneGenerator behind.
        if (beepTone != null) {
            beepTone.release();
        }
        beepTone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
        beeping = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                runBeepLoop(LinphoneManager.this);
            }
        }).start();
    }

    /**
     * Releases the tone only while beeping is true. Vibration and any pending vibrate runnable are
     * cancelled in every case, because either ringing path may have started them.
     */
    public final void stopBeep() {
        if (beepTone != null && beeping) {
            beeping = false;
            beepTone.stopTone();
            beepTone.release();
            beepTone = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        mainHandler.removeCallbacks(vibrateRunnable);
    }

    /**
     * The normal ringing path. It does nothing if a ringtone object already exists, which means
     * ringing is already in progress. The steps run in order: vibrate if allowed, save the
     * volumes, fetch the ringtone from the handler, choose the stream and audio mode, apply any
     * volume override, then start the loop thread.
     */
    public synchronized void startIncomingRingtone() {
        // priorities 2 and 3 count as urgent
        boolean urgentRinging = ringCallPriority == 2 || ringCallPriority == 3;

        if (busyLock && !urgentRinging) {
            return;
        }

        boolean isSoundsEnabled = PreferenceHelper.getInstance().isSoundsEnabled(context);
        boolean isSH = Build.MODEL.equalsIgnoreCase("702SH") && Build.MANUFACTURER.equalsIgnoreCase("SHARP");
        boolean zenModeUnknown = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager == null || notificationManager.getCurrentInterruptionFilter() ==
                    NotificationManager.INTERRUPTION_FILTER_ALL) {
                Logger.info(Build.MODEL + ", " + Build.DEVICE + ", " + Build.MANUFACTURER);
                if (isSH) {
                    try {
                        int zen_mode = Settings.Global.getInt(context.getContentResolver(), "zen_mode");
                        Logger.info("zen_mode = " + zen_mode);
                        zenModeUnknown = zen_mode > 3;
                        if (zenModeUnknown) {
                            Logger.info("zen_mode > 3, unknown. (" + zen_mode + "). Standard Manner mode on");
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        Logger.warn("Cannot find zen_mode");
                        e.printStackTrace();
                    }
                }
            }
        }
        boolean shouldVibrate = zenModeUnknown || CallManager.shouldVibrate(context);
        if (AppBuild.isStandardBuild()) {
            shouldVibrate = PreferenceHelper.getInstance().isVibrateEnabled(context);
        }
        try {
            int defaultRingerType = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
            refreshGsmCallState();
            if ((audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                    || (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                    && (defaultRingerType == AudioManager.VIBRATE_SETTING_ON
                    || defaultRingerType == AudioManager.VIBRATE_SETTING_ONLY_SILENT)))
                    && vibrator != null && shouldVibrate) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mainHandler.postDelayed(vibrateRunnable, 1000);
                } else {
                    long[] pattern = {0, 1000, 1000};
                    vibrator.vibrate(pattern, 1);
                }
            }

            // Defaults to true, so urgent calls use the alarm stream and maximum volume unless the
            // user turned this off.
            boolean alwaysRingForUrgent = prefs.getBoolean(getStringRes(R.string.pref_always_ring_for_urgent_call), true);
            if (ringtone == null && isSoundsEnabled) {
                // Volumes are saved before anything changes them, so restoreRingVolumes can put
                // the user's levels back when ringing stops.
                saveRingVolumes();
                ringtone = coreListener.getRingtone();
                if (ringtone == null) {
                    Logger.warn("Ringtone Player is not available");
                    return;
                }

                ringStreamType = AudioManager.STREAM_RING;
                // Example: GSM ringing, special ring mode, priority 3 and the preference on
                // together give STREAM_ALARM. Any missing condition keeps STREAM_RING.
                if (isGsmRinging() && AppBuild.isSpecialRingMode() && urgentRinging &&
                        alwaysRingForUrgent) {
                    ringStreamType = AudioManager.STREAM_ALARM;
                }

                int calls = CallUtils.getActiveCalls(core).size();
                // The mode is switched to ringtone only when there are no SIP calls and no GSM
                // call, so ringing does not pull an ongoing call's audio out of call mode.
                if (calls <= 0 && !CallManager.isGsmCallActive(context)) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setMode(AudioManager.MODE_RINGTONE);
                }

                // When audio routing is overridden and calls exist, the ringtone keeps its current
                // attributes instead of being moved to the chosen stream.
                if (!AppBuild.isAudioRoutingOverridden(context) || calls <= 0) {
                    setRingtoneStream(ringtone, ringStreamType);
                }
                if (ringVolumeOverride) {
                    if (urgentRinging && alwaysRingForUrgent) {
                        setRingVolumesToMax();
                    } else {
                        restoreRingVolumes();
                    }
                }
                if (ringtone != null) {
                    setRinging(LinphoneManager.this, true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runRingtoneLoop(LinphoneManager.this);
                        }
                    }).start();
                }
            } else {
                Logger.info("already ringing");
            }
        } catch (Exception ex) {
            Logger.error(ex, "cannot handle incoming call");
        }
        // Reached after normal handling or a caught exception. The busyLock return and the
        // missing-ringtone return skip it, so the priority carries over to the next attempt.
        ringCallPriority = 0;
    }

    /**
     * Does nothing unless the ringtone path is active. Ringtone.stop and the nulling of the field
     * run on a separate thread, while ringing is cleared at once so the loop thread exits on its
     * next check. The route returns to the earpiece last.
     */
    public synchronized void stopRinging() {
        if (!ringing) {
            return;
        }

        if (player != null) {
            stopMediaPlayer();
            player.stop();
            player.release();
            player = null;
        }
        if (ringtone != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getRingtone(LinphoneManager.this).stop();
                    setRingtone(LinphoneManager.this, null);
                }
            }).start();
        }
        ringing = false;
        if (ringVolumeOverride) {
            restoreRingVolumes();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        mainHandler.removeCallbacks(vibrateRunnable);
        routeToEarpiece();
    }

    /**
     * The mirror of initializeDvcIfNeeded. The camera-off flag marks the engine as initialized, so
     * uninitializeDvc runs only after a matching initialize, and the flag is cleared first.
     */
    public final void uninitializeDvcIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (LinphoneCoreFactory.instance().getUseDvcForAdditionalCodec()) {
                if (CallManager.getInstance().isCameraOff()) {
                    Logger.info("DAUDIO, unInitializeDvc(), LinphoneCoreFactory.instance().unInitializeDvc()");
                    CallManager.getInstance().setCameraOff(false);
                    LinphoneCoreFactory.instance().unInitializeDvc();
                }
            }
        }
    }

    /**
     * Forwards encryption changes to the handler and to every CallStatusListener among the core
     * listeners.
     */
    @Override
    public void callEncryptionChanged(LinphoneCore lc, LinphoneCall call, boolean encrypted, String authenticationToken) {
        coreListener.onCallStatusChanged(call, encrypted, authenticationToken);
    }

    /**
     * Callbacks come from core.iterate, which runs on the timer thread. Handling order matters:
     * call-start timestamp, GSM takeover, ringing decision, per-state audio and wake-lock work,
     * end tone and audio reset, log and cleanup on end, then notification. The replaced-call case
     * returns before any notification.
     */
    @Override
    @SuppressLint("Wakelock")
    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
        Logger.info("new state [ " + state + " ]");
        // Keeps CallManager's timestamp equal to when calls began. It is set when the first
        // running call (or connected call, without tracking) appears, and reset to 0 once none
        // remain. Example: 0 calls → 1 call stores the current time, and 1 → 0 clears it.
        if (AppUtils.isCallTrackingEnabled(this.context)) {
            if (CallUtils.getRunningCalls().size() > 0 && CallManager.getInstance().getTimestamp() == 0L) {
                CallManager.getInstance().setTimestamp(System.currentTimeMillis());
            } else if (CallUtils.getRunningCalls().size() == 0 && CallManager.getInstance().getTimestamp() != 0L) {
                CallManager.getInstance().setTimestamp(0L);
            }
        } else if (CallUtils.getConnectedCalls(lc).size() > 0 && CallManager.getInstance().getTimestamp() == 0L) {
            CallManager.getInstance().setTimestamp(System.currentTimeMillis());
        } else if (CallUtils.getConnectedCalls(lc).size() == 0 && CallManager.getInstance().getTimestamp() != 0L) {
            CallManager.getInstance().setTimestamp(0L);
        }
        CallManager.getInstance().setCurrentCall(call);
        String callId = "";
        if (lc != null) {
            // Every state change stops any local DTMF tone, including ones playDtmf started with
            // duration -1, and clears the static picture.
            lc.stopDtmf();
            lc.setStaticPicture("");
        }
        if (lc != null) {
            List<LinphoneCall> incomingCalls = CallUtils.getCallsInStates(lc,
                    Arrays.asList(LinphoneCall.State.IncomingReceived));
            Logger.info("calls is " + incomingCalls);
            if (incomingCalls != null) {
                Iterator<LinphoneCall> iterator = incomingCalls.iterator();
                if (iterator.hasNext()) {
                    iterator.next();
                }
            }
        }
        // When a SIP call connects or starts streaming while a GSM call is active or ringing, the
        // GSM call is ended through reflection.
        if ((state == LinphoneCall.State.Connected || state == LinphoneCall.State.StreamsRunning)
                && (!isGsmIdle() || isGsmRinging())) {
            endTelephonyCall();
            if (Hacks.needSoftvolume() || sConfig.needsSoftVolume()) {
                adjustVolume(0);
            }
        }
        // An incoming call that replaces another call and is not the current call returns here. It
        // skips ringing, cleanup, the dispatcher and the delegate.
        if (state == LinphoneCall.State.IncomingReceived && !call.equals(lc.getCurrentCall())
                && call.getReplacedCall() != null) {
            return;
        }
        // Ringing states are IncomingReceived, plus incoming early media when the
        // allow_ringing_while_early_media resource is true. Any other state stops the ring or
        // beep, but only for ringingCall.
        if (state != LinphoneCall.State.IncomingReceived && (state != LinphoneCall.State.CallIncomingEarlyMedia
                || !resources.getBoolean(R.bool.allow_ringing_while_early_media))) {
            if (call == ringingCall && ringing) {
                stopRinging();
            } else if (call == ringingCall && beeping) {
                stopBeep();
            }
        } else {
            if (ringVolumeOverride) {
                // The priority is read from the SIP header before updateRingingState, so urgent
                // calls can get past busyLock and pick the alarm stream.
                updateRingCallPriority(call);
            }
            ringingCall = call;
            if (call.getDirection() == CallDirection.Incoming) {
                updateRingingState();
            }
        }
        if (state == LinphoneCall.State.Connected) {
            requestAudioFocus();
            AudioModeHelper.applyCallMode(audioManager);
            if (Hacks.needSoftvolume() || sConfig.needsSoftVolume()) {
                adjustVolume(0);
            }
        }
        if (state == LinphoneCall.State.Pausing) {
            CallUtils.onCallPausing(call);
        }
        if (state == LinphoneCall.State.Paused) {
            CallUtils.onCallPaused(call);
        }
        if (state == LinphoneCall.State.OutgoingInit) {
            routeToEarpiece();
            // This focus request is on the music stream and does not set audioFocusHeld, so
            // resetAudio does not give it back.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            LinphoneCore currentCore = core;
            // The DVC engine is initialized only when the new outgoing call is the only call on
            // the core.
            if (currentCore != null && CallUtils.getAllCalls(currentCore).size() == 1) {
                initializeDvcIfNeeded();
            }
        }
        if (state == LinphoneCall.State.OutgoingEarlyMedia) {
            AudioModeHelper.applyCallMode(audioManager);
        }
        // Only the last call ending releases the wake lock. Ends that leave other calls keep it
        // held.
        if (state == LinphoneCall.State.CallEnd && core.getCallsNb() == 0) {
            PowerManager.WakeLock wakeLock = inCallWakeLock;
            if (wakeLock != null && wakeLock.isHeld()) {
                inCallWakeLock.release();
                Logger.debug("Last call ended: releasing incall (CPU only) wake lock");
            } else {
                Logger.debug("Last call ended: no incall (CPU only) wake lock were held");
            }
        }
        if (state == LinphoneCall.State.StreamsRunning) {
            // A call marked for pausing is paused as soon as its streams run, before the wake lock
            // is taken.
            pauseCallIfPending(call);
            CallUtils.onStreamsRunning(call);
            if (inCallWakeLock == null) {
                inCallWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "incall");
            }
            if (!inCallWakeLock.isHeld()) {
                Logger.debug("New call active : acquiring incall (CPU only) wake lock");
                inCallWakeLock.acquire();
            } else {
                Logger.debug("New call active while incall (CPU only) wake lock already active");
            }
        }
        // Java evaluates this as (call non-null and ended) or Released or Error or CallEnd, so the
        // last three states count even for a null call.
        boolean callFinished = call != null && CallManager.isEnded(call)
                || state == LinphoneCall.State.CallReleased || state == LinphoneCall.State.Error
                || state == LinphoneCall.State.CallEnd;
        boolean noCallsLeft = CallUtils.getAllCalls(core).size() == 0;
        if (callFinished && !audioResetDisabled) {
            if (state == LinphoneCall.State.CallEnd) {
                // The tone is keyed by the call log's call id, so an id added through
                // addSilentCall mutes this end.
                playEndCallTone(call != null ? call.getCallLog().getCallId() : callId);
            }
            resetAudio();
        }
        if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) {
            CallLogStore.Companion callLogStore = CallLogStore.Companion;
            // A CallRecord is built from the call log, and video counts as used if the remote
            // params had video enabled. Whether the store accepts it is only logged.
            if (callLogStore.addCallLog(this.context,
                    createCallLogEntry(this.context, call.getCallLog(),
                            call.getRemoteParams() != null && call.getRemoteParams().getVideoEnabled()))) {
                Log.d("LinphoneManager", "call log added");
            } else {
                Log.d("LinphoneManager", "call log not added");
            }
            // In standard builds, hanging up on the voicemail number triggers a count fetch, and
            // the result is broadcast through notifyVoicemailCount.
            if (AppBuild.isStandardBuild() && call.getRemoteAddress().getUserName()
                    .equalsIgnoreCase(VoicemailHelper.instance.getVoicemailNumber())) {
                VoicemailHelper.instance.fetchVoicemailCount(this.context, new VoicemailHelper.CountCallback() {
                    @Override
                    public void onCount(int count) {
                        postVoicemailCount(LinphoneManager.this, count);
                    }
                });
            }
            CallManager.getInstance().removeCallPeers(call);
            if (call.getRemoteAddress() != null) {
                CallManager.getInstance().removeAcceptFlag(call.getRemoteAddress().getUserName());
                CallManager.getInstance().removeMessage(call.getRemoteAddress().getUserName());
                CallManager.getInstance().removeHoldFlag(call.getRemoteAddress().getUserName());
                CallManager.getInstance().removeRecordingFlag(call.getRemoteAddress().getUserName());
                CallManager.getInstance().removeDisplayName(call.getRemoteAddress().getUserName());
                CallManager.getInstance().removeConferenceFlag(call.getRemoteAddress().getUserName());
            }
            // Once no conference calls remain, video is re-enabled, every per-peer map is cleared,
            // the mic is unmuted and the DVC engine is uninitialized.
            if (!CallManager.hasConferenceCalls()) {
                core.enableVideo(true, true);
                CallUtils.clearCallState();
                CallManager.getInstance().clearAcceptFlags();
                CallManager.getInstance().clearMessages();
                CallManager.getInstance().clearHoldFlags();
                CallManager.getInstance().clearRecordingFlags();
                CallManager.getInstance().clearDisplayNames();
                CallManager.getInstance().clearConferenceFlags();
                CallManager.getInstance().setMicMuted(false);
                uninitializeDvcIfNeeded();
            }
        }
        // On API 26+, incoming and outgoing starts launch the call service as a foreground
        // service. Older versions instead re-apply call mode when a call finished but others are
        // still up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (state == LinphoneCall.State.IncomingReceived || state == LinphoneCall.State.OutgoingInit) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClass(this.context, CallManager.getInstance().getServiceClass());
                this.context.startForegroundService(intent);
            }
        } else if (callFinished && !noCallsLeft) {
            AudioModeHelper.applyCallMode(audioManager);
        }
        // The dispatcher posts to the main thread. The delegate is called synchronously on this
        // callback thread, after everything else.
        coreListener.onCallStateChanged(call, state, message);
        CallStateListener currentDelegate = delegate;
        if (currentDelegate != null) {
            currentDelegate.callState(lc, call, state, message);
        }
    }

    @Override
    public void configuringStatus(LinphoneCore lc, LinphoneCore.RemoteProvisioningState state, String message) {
        Logger.info("in configuringStatus, lc is " + lc + " state is " + state + " message is " + message);
    }

    @Override
    public void displayStatus(LinphoneCore linphoneCore, String message) {
        // Keeps the latest status text so it can be read after the handler has been told.
        lastStatus = message;
        coreListener.onStatusMessage(message);
    }

    @Override
    public void dtmfReceived(LinphoneCore lc, LinphoneCall call, int dtmf) {
        Logger.info("DTMF received: " + dtmf);
    }

    @Override
    public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delayMs, Object data) {
        // data is the object supplied when calibration was started. It must be an
        // EcCalibrationListener or null, otherwise the cast throws.
        EcCalibrationListener listener = (EcCalibrationListener) data;
        if (listener != null) {
            listener.onEcCalibrationStatus(status, delayMs);
        }
    }

    @Override
    public void globalState(LinphoneCore linphoneCore, LinphoneCore.GlobalState globalState,
                            String message) {
        Logger.info("new state [state]");
        coreListener.onGlobalStateChanged(globalState, message);
    }

    public LinphoneCore.RegistrationState getRegistrationState() {
        return registrationState;
    }

    @Override
    public void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage info) {
        Logger.info("in infoReceived, " + " call is " + call + " info is " + info + " lc is " + lc);
        for (CallEvents.CallVideoListener listener : sInfoListeners) {
            listener.infoReceived(lc, call, info);
        }
    }

    @Override
    public void isComposingReceived(LinphoneCore lc, LinphoneChatRoom room) {
        Logger.info("in transferState,  cr is " + room + " lc is " + lc);
    }

    /**
     * Returns the empty string on any failure, including a missing package.
     */
    public String getAppVersion() {
        try {
            PackageInfo pInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Throwable ignore) {
            return "";
        }
    }

    public int getRingCallPriority() {
        return ringCallPriority;
    }

    public LinphoneEvent getSubscriptionEvent() {
        return subscriptionEvent;
    }

    /**
     * Defaults to 1, so configureProxyAccounts handles only the primary account unless the
     * preference holds more.
     */
    public final int getExtraAccountCount() {
        return prefs.getInt(getStringRes(R.string.pref_extra_accounts), 1);
    }

    /**
     * Chooses between the two ringing paths. Example: a SIP call already running and a
     * normal-priority incoming call goes to startRinging (beeps). Priority 3 while GSM is ringing
     * in special ring mode, with the preference on, bypasses that and goes to
     * startIncomingRingtone.
     */
    public synchronized void updateRingingState() {
        boolean isUrgentRingingCall = ringCallPriority == 2 || ringCallPriority == 3;

        if (busyLock && !isUrgentRingingCall) {
            return;
        }
        refreshGsmCallState();

        boolean isCallHoldOrExistDuplicateCall = isCallActiveOrGsmBusy();
        boolean alwaysRingForUrgent = prefs.getBoolean(getStringRes(R.string.pref_always_ring_for_urgent_call), true);

        boolean bypassHoldCall = isGsmRinging() && AppBuild.isSpecialRingMode() && isUrgentRingingCall &&
                alwaysRingForUrgent;
        if (isCallHoldOrExistDuplicateCall && !bypassHoldCall) {
            startRinging();
        } else {
            startIncomingRingtone();
        }
    }

    /**
     * For message-summary events, the notification utility is told first. The voicemail count is
     * then parsed from the Voice-Message line; bodies without that line return after the
     * notification.
     */
    @Override
    public void notifyReceived(LinphoneCore lc, LinphoneEvent ev, String eventName, LinphoneContent content) {
        Logger.info("in notifyReceived,  ev is " + ev + " eventName is " + eventName + " lc is " + lc
                + " content is " + content);
        if (eventName.equals("message-summary")) {
            NotificationUtils.handleMessageSummary(context);
            String data = content.getDataAsString();
            int voiceIndex = data.indexOf("Voice-Message");
            if (voiceIndex < 0) {
                return;
            }
            String voiceMessage = data.substring(voiceIndex);
            // The urgent counts in brackets are optional.
            int urgent = voiceMessage.indexOf("(");
            // Example: "Voice-Message: 2/8 (0/2)". The text runs from after ':' to the character
            // before '(', giving " 2/8", which trims and splits to "2". Without parentheses it
            // runs to the end. A non-numeric value throws NumberFormatException.
            int count = Integer.parseInt(voiceMessage.substring(voiceMessage.indexOf(":") + 1,
                    urgent < 0 ? voiceMessage.length() : urgent - 1).trim().split("/")[0]);
            VoicemailHelper.instance.updateVoicemailCount(context, count, new VoicemailHelper.CountCallback() {
                @Override
                public void onCount(int newCount) {
                    postVoicemailCount(LinphoneManager.this, newCount);
                }
            });
            Logger.info(voiceMessage);
            Logger.info("Voice mail count updated = " + count);
        }
    }

    /**
     * Clears all auth infos and proxy configs and rebuilds them. Account i uses the preference
     * suffix "" for i = 0 and the string i otherwise, so a count of 3 reads keys "", "1" and "2".
     * Disabled accounts are skipped, and the default-account index picks which one becomes
     * default.
     */
    public void configureProxyAccounts() throws LinphoneCoreException {
        core.clearAuthInfos();
        core.clearProxyConfigs();

        for (int i = 0; i < getExtraAccountCount(); i++) {
            String key = "";
            if (i > 0) {
                key = String.valueOf(i);
            }
            boolean accountDisabled = getBoolPrefByKey(getStringRes(R.string.pref_disable_account_key) + key, false);
            if (!accountDisabled) {
                configureAccount(key, i == getIntPrefById(R.string.pref_default_account_key, 0));
            }
        }

        // The dial prefix, escape-plus and quality-reporting settings go only to the default
        // proxy. Other accounts keep whatever configureAccount gave them.
        LinphoneProxyConfig prxCfg = core.getDefaultProxyConfig();
        if (prxCfg != null) {
            String prefix;
            prefix = getStringPref(R.string.pref_prefix_key, null);
            if (prefix != null) {
                prxCfg.setDialPrefix(prefix);
            }
            prxCfg.setDialEscapePlus(getBoolPref(R.string.pref_escape_plus_key, false));
            prxCfg.setQualityReportingInterval(10);
            prxCfg.setQualityReportingCollector(null);
            prxCfg.enableQualityReporting(true);
        }
    }

    /**
     * Like configureProxyAccounts, but rebuilds only the primary account and always makes it the
     * default.
     */
    public void resetProxyConfigs() throws LinphoneCoreException {
        core.clearAuthInfos();
        core.clearProxyConfigs();

        configureAccount("", true);
        LinphoneProxyConfig prxCfg = core.getDefaultProxyConfig();
        if (prxCfg != null) {
            String prefix;
            prefix = getStringPref(R.string.pref_prefix_key, null);
            if (prefix != null) {
                prxCfg.setDialPrefix(prefix);
            }
            prxCfg.setDialEscapePlus(getBoolPref(R.string.pref_escape_plus_key, false));
            prxCfg.setQualityReportingInterval(10);
            prxCfg.setQualityReportingCollector(null);
            prxCfg.enableQualityReporting(true);
        }
    }

    @Override
    public void publishStateChanged(LinphoneCore lc, LinphoneEvent ev, PublishState state) {
        Logger.info("in publishStateChanged, lc is " + lc + " ev is " + ev + " state is " + state);
    }

    /**
     * The order follows dependencies: the tunnel comes first, then transports, encryption, video
     * policy, ports, timeout, codecs, NAT, DTMF, the primary contact and finally the proxy
     * accounts. Codec and account failures are wrapped in LinphoneConfigException, while a port
     * NumberFormatException is not wrapped.
     */
    public void applyCoreSettings() throws LinphoneConfigException {
        configureTunnel();

        String protocol = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(getStringRes(R.string.pref_protocol_key), "");

        LinphoneCore.Transports t = new LinphoneCore.Transports();
        // UDP always gets 0. TLS or TCP, whichever the protocol preference picks, gets -1 and the
        // other gets 0; placeCall treats tls == -1 as TLS being in use.
        t.udp = 0;
        t.tcp = "tls".equals(protocol) ? 0 : -1;
        t.tls = "tls".equals(protocol) ? -1 : 0;
        core.setSignalingTransportPorts(t);
        Logger.info(core.getSignalingTransportPorts().toString());

        // media encryption
        configureMediaEncryption();

        core.setVideoPolicy(isInitiateCallWithVideo(), isAutoAcceptVideo());

        configurePorts();

        String maxCallAllowed = getStringRes(R.string.pref_incoming_call_timeout_default);
        String maxCallTimeout = getStringPref(R.string.pref_incoming_call_timeout_key, maxCallAllowed);
        // The stored timeout string is parsed, and an unparsable value falls back to the resource
        // default. Example: "abc" gives the default, and "30" gives 30.
        int incomingTimeOut = getIntPref(maxCallTimeout, maxCallAllowed);
        core.setIncomingTimeout(incomingTimeOut);

        try {
            // Every audio codec is disabled first, so only the CodecPrefs choices and the DVC-2
            // codecs end up enabled, whatever the core enabled before.
            for (PayloadType pt : core.getAudioCodecs()) {
                // disable all codecs, then enable only the supported ones
                core.enablePayloadType(pt, false);
            }
            if (CodecPrefs.isIlbcEnabled(context)) {
                PayloadType payloadType = core.findPayloadType("iLBC");
                if (payloadType != null) {
                    core.enablePayloadType(payloadType, true);
                }
            }

            if (CodecPrefs.isG722Enabled(context)) {
                PayloadType payloadType = core.findPayloadType("G722");
                if (payloadType != null) {
                    core.enablePayloadType(payloadType, true);
                }
            }

            if (CodecPrefs.isG729Enabled(context)) {
                PayloadType payloadType = core.findPayloadType("G729");
                if (payloadType != null) {
                    core.enablePayloadType(payloadType, true);
                }
            }

            if (CodecPrefs.isPcmuEnabled(context)) {
                PayloadType payloadType = core.findPayloadType("PCMU");
                if (payloadType != null) {
                    core.enablePayloadType(payloadType, true);
                }
            }

            if (CodecPrefs.isPcmaEnabled(context)) {
                PayloadType payloadType = core.findPayloadType("PCMA");
                if (payloadType != null) {
                    core.enablePayloadType(payloadType, true);
                }
            }

            // Both DVC-2 rates are enabled whenever the core provides them, with fixed payload
            // numbers 98 (8 kHz) and 97 (48 kHz). Only the 48 kHz one gets receive fmtp
            // parameters.
            final PayloadType dvc8Kpt = core.findPayloadType("DVC-2", 8000);
            if (dvc8Kpt != null) {
                core.setPayloadTypeNumber(dvc8Kpt, 98);
                core.enablePayloadType(dvc8Kpt, true);
            }

            final PayloadType dvc48Kpt = core.findPayloadType("DVC-2", 48000);
            if (dvc48Kpt != null) {
                dvc48Kpt.setRecvFmtp("mode=cc;version=1;source=client");
                core.setPayloadTypeNumber(dvc48Kpt, 97);
                core.enablePayloadType(dvc48Kpt, true);
            }

            final PayloadType[] videoCodecs = core.getVideoCodecs();
            for (final PayloadType pt : videoCodecs) {
                enableVideoCodec(pt);
            }

            core.enableEchoCancellation(true);
        } catch (LinphoneCoreException e) {
            throw new LinphoneConfigException(getStringRes(R.string.wrong_settings), e);
        }

        // No STUN server and no firewall policy are set, so the engine uses host addresses
        // directly.
        core.setStunServer(null);
        core.setFirewallPolicy(LinphoneCore.FirewallPolicy.NoFirewall);

        core.setUseRfc2833ForDtmfs(getBoolPref(R.string.pref_rfc2833_dtmf_key,
                resources.getBoolean(R.bool.pref_rfc2833_dtmf_default)));
        core.setUseSipInfoForDtmfs(getBoolPref(R.string.pref_sipinfo_dtmf_key,
                resources.getBoolean(R.bool.pref_sipinfo_dtmf_default)));

        String primaryDisplayName =
                getStringPref(R.string.pref_display_name_key, getStringRes(R.string.pref_display_name_default));
        String primaryUsername =
                getStringPref(R.string.pref_user_name_key, getStringRes(R.string.pref_user_name_default));

        core.setPrimaryContact(primaryDisplayName, primaryUsername);

        try {
            configureProxyAccounts();
        } catch (LinphoneCoreException e) {
            throw new LinphoneConfigException(getStringRes(R.string.wrong_settings), e);
        }
    }

    /**
     * Returns early unless the core supports tunnelling. A non-empty host resource overrides the
     * host preference. The port preference defaults to "443" and must parse as an integer.
     * Existing servers are cleared before one is added, and then the enable state is set from the
     * current network.
     */
    public final void configureTunnel() {
        if (!core.isTunnelAvailable()) {
            return;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        core.tunnelCleanServers();

        String connectorHost = getStringRes(R.string.tunnel_host);
        String host = (connectorHost == null || connectorHost.length() == 0) ?
                prefs.getString(getStringRes(R.string.pref_tunnel_host_key), "") : connectorHost;
        int port = Integer.parseInt(
                getStringPref(R.string.pref_tunnel_port_key, "443"));

        core.tunnelAddServerAndMirror(host, port, 12345, 500);
        updateTunnelState(info);
    }

    /**
     * Events from a proxy outside the default proxy's domain are dropped without updating
     * registrationState or notifying anyone.
     */
    @Override
    public void registrationState(LinphoneCore lc, LinphoneProxyConfig config, LinphoneCore.RegistrationState state,
                                  String message) {
        LinphoneCore currentCore = core;
        if (currentCore != null && currentCore.getDefaultProxyConfig() != null && config != null
                && !core.getDefaultProxyConfig().getDomain().equals(config.getDomain())) {
            return;
        }
        registrationState = state;
        coreListener.onRegistrationStateChanged(config, state, message);
    }

    public void configureMediaEncryption() {
        String encryption = getStringPref(R.string.pref_encryption_key, "");
        // Only the exact value "srtp" turns on SRTP. Anything else, including an empty preference,
        // means no media encryption.
        core.setMediaEncryption("srtp".equals(encryption) ? LinphoneCore.MediaEncryption.SRTP
                : LinphoneCore.MediaEncryption.None);
    }

    @Override
    public void subscriptionStateChanged(LinphoneCore lc, LinphoneEvent ev, SubscriptionState state) {
        // A partial wake lock is held only while the event is stored and the delegate runs, so the
        // device stays awake through the delegate's handling.
        PowerManager.WakeLock lock = ((PowerManager) getContext().getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SubscriptionWakeLock");
        lock.acquire();
        subscriptionEvent = ev;
        CallStateListener currentDelegate = delegate;
        if (currentDelegate != null) {
            currentDelegate.subscriptionStateChanged(lc, ev, state);
        }
        lock.release();
    }

    /**
     * Runs only on API 21 to 29 and only when DVC use was enabled. The camera-off flag is set
     * before initializeDvc so that a repeated call does not initialize twice.
     */
    public final void initializeDvcIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (LinphoneCoreFactory.instance().getUseDvcForAdditionalCodec()) {
                if (!CallManager.getInstance().isCameraOff()) {
                    Logger.info("DAUDIO, initializeDvc(), LinphoneCoreFactory.instance().initializeDvc()");
                    CallManager.getInstance().setCameraOff(true);
                    LinphoneCoreFactory.instance().initializeDvc();
                }
            }
        }
    }

    /**
     * OutgoingInit starts the 5 s failure timer, and Connected cancels it and posts a success
     * toast to the main thread. Other transfer states only log.
     */
    @Override
    public void transferState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state) {
        Logger.info("in transferState,  call is " + call + " new_call_state is " + state + " lc is " + lc);
        if (state == LinphoneCall.State.OutgoingInit) {
            transferHandler.postDelayed(transferTimeout, 5000L);
        } else if (state == LinphoneCall.State.Connected) {
            transferHandler.removeCallbacks(transferTimeout);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContextOf(LinphoneManager.this), R.string.call_transfer_successful,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Writes transport and codec preferences that match CodecPrefs: TCP on, UDP off, and the fixed
     * codecs off. commit is synchronous, so the values can be read as soon as it returns. It does
     * nothing before the core exists.
     */
    public void savePayloadPreferences() {
        if (getCore() == null) {
            return;
        }
        Logger.info("Initializing supported payloads");
        SharedPreferences.Editor editor = prefs.edit();

        if (Version.hasFastCpu())
            editor.putBoolean(getStringRes(R.string.pref_transport_tcp_key), true);
        else
            editor.putBoolean(getStringRes(R.string.pref_transport_tcp_key), true);

        editor.putBoolean(getStringRes(R.string.pref_transport_udp_key), false);

        editor.putBoolean(getStringRes(R.string.pref_codec_gsm_key), false);

        editor.putBoolean(getStringRes(R.string.pref_codec_pcma_key),
                CodecPrefs.isPcmaEnabled(context));
        editor.putBoolean(getStringRes(R.string.pref_codec_pcmu_key),
                CodecPrefs.isPcmuEnabled(context));
        editor.putBoolean(getStringRes(R.string.pref_codec_speex8_key), false);
        editor.putBoolean(getStringRes(R.string.pref_codec_g722_key),
                CodecPrefs.isG722Enabled(context));
        editor.putBoolean(getStringRes(R.string.pref_codec_g729_key),
                CodecPrefs.isG729Enabled(context));
        editor.putBoolean(getStringRes(R.string.pref_codec_speex16_key), false);
        editor.putBoolean(getStringRes(R.string.pref_codec_speex32_key), false);
        editor.putBoolean(getStringRes(R.string.pref_codec_ilbc_key),
                CodecPrefs.isIlbcEnabled(context));
        editor.putBoolean(getStringRes(R.string.pref_codec_amr_key), false);
        editor.putBoolean(getStringRes(R.string.pref_codec_amrwb_key), false);
        editor.commit();
    }

    /**
     * Runs initializeDvcIfNeeded on a new thread, so placeCall does not wait for the engine to
     * initialize.
     */
    public final void initializeDvcAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runInitializeDvc(LinphoneManager.this);
            }
        }).start();
    }

    /**
     * Defaults to true. applyCoreSettings passes it to setVideoPolicy together with
     * isInitiateCallWithVideo.
     */
    public boolean isAutoAcceptVideo() {
        return getBoolPref(R.string.pref_video_automatically_accept_video_key, true);
    }

    public boolean isInitiateCallWithVideo() {
        return getBoolPref(R.string.pref_video_initiate_call_with_video_key, true);
    }

    /**
     * Matches one manufacturer and model pair, case-insensitively, and logs both. setSpeakerRoute
     * uses it to force the speaker off on that device.
     */
    public final boolean isAsusK00E() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        Logger.info("manufacturer is " + manufacturer
                + " model is " + model);
        boolean result = manufacturer.equalsIgnoreCase("asus") && model.equalsIgnoreCase("K00E");
        Logger.info("return " + result);
        return result;
    }

    /**
     * True when GSM is not idle or any SIP call is in an active, outgoing or early-media state.
     * Example: one call in OutgoingRinging gives true. Only a call in IncomingReceived, with GSM
     * idle, gives false.
     */
    public boolean isCallActiveOrGsmBusy() {
        List<LinphoneCall> calls = core == null ? null :
                CallUtils.getCallsInStates(core,
                        Arrays.asList(LinphoneCall.State.StreamsRunning,
                                LinphoneCall.State.OutgoingInit, LinphoneCall.State.OutgoingProgress,
                                LinphoneCall.State.OutgoingRinging, LinphoneCall.State.Connected,
                                LinphoneCall.State.OutgoingEarlyMedia,
                                LinphoneCall.State.CallIncomingEarlyMedia)
                );
        boolean result = !isGsmIdle() || !(calls == null || calls.size() <= 0);
        return result;
    }

    public static void removeCoreListener(CallEvents listener) {
        sCoreListeners.remove(listener);
    }

    public void setAudioResetDisabled(boolean disabled) {
        audioResetDisabled = disabled;
    }

    public void logDvcStateDump() {
        Logger.info("DAUDIO, LinphoneCoreFactory.instance().createDvcStateDump(%s", CallUtils.getDvcStateDumpFile());
        LinphoneCoreFactory.instance().createDvcStateDump(CallUtils.getDvcStateDumpFile());
    }

    /**
     * The timer is cancelled before the core is destroyed, so no iterate runs against a destroyed
     * core. Runtime errors from destroy are only printed. The finally block still unregisters the
     * receivers and clears core and sInstance.
     */
    public final void destroyCore() {
        BluetoothManager.getInstance(context).destroy();
        try {
            iterateTimer.cancel();
            core.destroy();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            context.unregisterReceiver(keepAliveReceiver);
            context.unregisterReceiver(headsetReceiver);
            context.unregisterReceiver(bluetoothReceiver);
            core = null;
            sInstance = null;
        }
    }

    public Context getContext() {
        return context;
    }

    public static void removeInfoListener(CallEvents.CallVideoListener listener) {
        sInfoListeners.remove(listener);
    }

    /**
     * Each proxy is edited to stop publishing, quality reporting and registering before all proxy
     * configs and auth infos are removed.
     */
    public void clearAllSipAccounts() {
        Log.d("LinphoneManager", "clearAllSipAccount");
        for (LinphoneProxyConfig config : core.getProxyConfigList()) {
            config.edit();
            config.enablePublish(false);
            config.enableQualityReporting(false);
            config.enableRegister(false);
            config.done();
        }
        core.clearAuthInfos();
        core.clearProxyConfigs();
    }

    /**
     * The sound files and the root CA are copied only when missing. linphonerc is overwritten on
     * every start, so local edits to it do not survive a restart.
     */
    public final void copyRawResources() throws IOException {
        copyRawIfMissing(R.raw.oldphone_mono, oldPhoneMonoPath);
        copyRawIfMissing(R.raw.ringback, ringbackPath);
        copyRawIfMissing(R.raw.toy_mono, toyMonoPath);
        copyRawIfMissing(R.raw.oldphone_mono, oldPhoneMonoFilePath);
        copyRawIfMissing(R.raw.toy_mono, toyMonoFilePath);

        copyRawResource(R.raw.linphonerc, new File(linphoneRcPath).getName());
        copyRawIfMissing(R.raw.rootca, new File(rootCaPath).getName());
    }

    public static void removeServiceListener(CallStateListener listener) {
        if (sServiceListeners.contains(listener)) {
            sServiceListeners.remove(listener);
        }
    }

    /**
     * The duplicate check keeps an activity that is added twice from getting each event twice.
     */
    public static void addCoreListener(CallEvents listener) {
        if (!sCoreListeners.contains(listener)) {
            sCoreListeners.add(listener);
        }
    }

    /**
     * Turning the urgent override on also turns the video UI off, unless the user has already set
     * that preference.
     */
    public void setUrgentRinging(boolean urgentRinging) {
        this.ringVolumeOverride = urgentRinging;
        if (urgentRinging) {
            setVideoUiIfUnset(context, core, false);
        }
    }

    public static void addInfoListener(CallEvents.CallVideoListener listener) {
        if (!sInfoListeners.contains(listener)) {
            sInfoListeners.add(listener);
        }
    }

    /**
     * When the tunnel is not needed it is disabled, and in auto mode the core is asked to detect
     * whether it should be used.
     */
    public void updateTunnelState(NetworkInfo info) {
        if (core == null) {
            return;
        }

        if (!core.isTunnelAvailable()) {
            return;
        }

        if (shouldUseTunnel(info)) {
            Logger.info("Tunnel need to be activated");
            core.tunnelEnable(true);
        } else {
            Logger.info("Tunnel should not be used");

            final String mode = getStringPrefWithDefault(R.string.pref_tunnel_mode_key,
                    R.string.default_tunnel_mode_entry_value);
            core.tunnelEnable(false);
            if (getStringRes(R.string.tunnel_mode_entry_value_auto).equals(mode)) {
                core.tunnelAutoDetect();
            }
        }
    }

    public static void addServiceListener(CallStateListener listener) {
        if (!sServiceListeners.contains(listener)) {
            sServiceListeners.add(listener);
        }
    }

    /**
     * On the matched device the speaker is always forced off. With Bluetooth on and the speaker
     * not requested, SCO is started. Otherwise SCO stops and the speaker follows the request.
     * Listeners are told SPEAKER or EARPIECE from the requested value, on the main thread.
     */
    public final void setSpeakerRoute(final boolean on) {
        Logger.info("route to speaker ? " + on);
        if (isAsusK00E()) {
            BluetoothManager.getInstance(context).stopSco();
            Logger.info("setSpeakerphoneOn enableSpeaker = false");
            core.enableSpeaker(false);
            speakerEnabled = false;
        } else if (BluetoothManager.getInstance(context).isBluetoothOn() && !on) {
            BluetoothManager.getInstance(context).startSco();
            Logger.info("setSpeakerphoneOn enableSpeaker = false");
            core.enableSpeaker(false);
            speakerEnabled = false;
        } else {
            BluetoothManager.getInstance(context).stopSco();
            Logger.info("setSpeakerphoneOn enableSpeaker = " + on);
            core.enableSpeaker(on);
            speakerEnabled = on;
        }

        for (final CallEvents.AudioRouteListener listener : listenersOf(CallEvents.AudioRouteListener.class)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAudioRouteChanged(on ? CallEvents.AudioRouteListener.AudioRoute.SPEAKER :
                            CallEvents.AudioRouteListener.AudioRoute.EARPIECE);
                }
            });
        }
    }

    /**
     * Starts SCO and turns the speaker off, without notifying route listeners.
     */
    public void routeAudioToBluetooth() {
        Logger.info("route to bluetooth");
        BluetoothManager.getInstance(context).startSco();
        core.enableSpeaker(false);
        speakerEnabled = false;
    }

    public final String getStringPref(int prefKey, String defaultValue) {
        return prefs.getString(resources.getString(prefKey), defaultValue);
    }

    /**
     * Broadcasts the count as a string extra, so receivers must parse it back into a number.
     */
    public final void notifyVoicemailCount(int count) {
        Map extras = new HashMap<>();
        extras.put("com.welsanor.call.LinphoneManager.NEW_VOICEMAIL_COUNT", "" + count);
        AppUtils.sendBroadcastWithExtras(context,
                "com.welsanor.call.LinphoneManager.VOICEMAIL_NOTIFICATION_BROADCAST", extras);
    }

    public static void setGsmRinging(boolean gsmRinging) {
        LinphoneManager manager = sInstance;
        if (manager != null) {
            manager.gsmRinging = gsmRinging;
        }
    }

    /**
     * Writes the video UI preference, and toggles H264 with it, only when the user has never
     * stored a value, so an explicit choice is never overwritten.
     */
    public void setVideoUiIfUnset(Context context, LinphoneCore core, boolean videoUiEnabled) {
        if (PreferenceManager.getDefaultSharedPreferences(context)
                .contains(context.getString(R.string.pref_enable_disable_video_ui))) {
            return;
        }

        setVideoUiEnabled(context, core, videoUiEnabled);
    }

    /**
     * Existence is checked on outPath, but the copy writes by file name into the app files
     * directory. This works because every path passed in lies in filesDir.
     */
    public final void copyRawIfMissing(int rawResource, String outPath) throws IOException {
        final File file = new File(outPath);
        if (!file.exists()) {
            copyRawResource(rawResource, file.getName());
        }
    }

    public final void configureAccount(String nConfig, boolean isDefault) throws LinphoneCoreException {
        String username = getStringPrefByKey(getStringRes(R.string.pref_username_key) + nConfig, null);
        String passwd = getStringPrefByKey(getStringRes(R.string.pref_passwd_key) + nConfig, null);
        String domain = getStringPrefByKey(getStringRes(R.string.pref_domain_key) + nConfig, null);

        if (username != null && username.length() > 0 && passwd != null) {
            boolean validDomain = true;
            if (domain == null || domain.length() <= 0) {
                validDomain = false;
            }

            LinphoneAuthInfo proxyInfo = LinphoneCoreFactory.instance().
                    createAuthInfo(username, passwd, null, null);
            core.addAuthInfo(proxyInfo);
            if (validDomain) {
                String serverPort = getStringPref(R.string.pref_server_port_key, "");
                String identity = "sip:" + username + "@" + domain;
                if (serverPort.length() > 0)
                    identity = identity + ":" + serverPort;
                String proxy = getStringPrefByKey(getStringRes(R.string.pref_proxy_key) + nConfig, null);
                // An empty proxy preference falls back to the domain, and a "sip:" scheme is added
                // when missing, so the route is always a SIP URI.
                if (proxy == null || proxy.length() == 0) {
                    proxy = "sip:" + domain;
                }
                if (!proxy.startsWith("sip:")) {
                    proxy = "sip:" + proxy;
                }
                if (serverPort.length() > 0)
                    proxy = proxy + ":" + serverPort;
                String route;
                String protocol = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(getStringRes(R.string.pref_protocol_key), "");

                if ("tls".equals(protocol)) {
                    identity = identity + ";transport=tls";
                    route = "<" + proxy + ";transport=tls>";
                } else {
                    route = "<" + proxy + ";transport=tcp>";
                }
                LinphoneProxyConfig prxCfg =
                        core.createProxyConfig(identity, route, null, true);
                prxCfg.setQualityReportingInterval(10);
                prxCfg.setQualityReportingCollector(null);
                prxCfg.enableQualityReporting(true);

                core.addProxyConfig(prxCfg);

                prxCfg.setRoute(route);
                prxCfg.done();
                if (isDefault) {
                    core.setDefaultProxyConfig(prxCfg);
                }
            }
        }
    }

    /**
     * Mutes the end-call tone for this call id, once, in playEndCallTone.
     */
    public void addSilentCall(String callID) {
        silentCallIds.add(callID);
    }

    /**
     * Normalizes the typed text through the default proxy, or builds the address from the input's
     * server when one is given. Self calls are blocked when the resource says so. TLS is forced
     * when the TLS transport is enabled. It returns false when the network is unreachable or
     * placing the call throws.
     */
    public boolean placeCall(AddressText input, boolean isVideo) {
        initializeDvcAsync();
        LinphoneCore.Transports transports = core.getSignalingTransportPorts();
        Logger.info(transports.toString());

        String rawAddress = input.getText().toString();
        String server = input.getServer();
        LinphoneAddress linphoneAddress = core.getDefaultProxyConfig().normalizeSipUri(rawAddress);

        if (!server.isEmpty()) {
            linphoneAddress = LinphoneCoreFactory.instance().createLinphoneAddress(rawAddress, server, null);
        }
        if (resources.getBoolean(R.bool.forbid_self_call)
                && core.isMyself(linphoneAddress.asStringUriOnly())) {
            coreListener.onRefresh();
            return false;
        }
        if (input.getDisplayedName() != null && !input.getDisplayedName().isEmpty()) {
            linphoneAddress.setDisplayName(input.getDisplayedName());
        }
        if (transports.tls == -1)
            linphoneAddress.setTransport(LinphoneAddress.TransportType.LinphoneTransportTls);
        if (core.isNetworkReachable()) {
            try {
                if (Version.isVideoCapable()) {
                    if (isVideo) {
                        CallManager.getInstance().placeCall(linphoneAddress, true); //Turn on video
                    } else {
                        CallManager.getInstance().placeCall(linphoneAddress, false); //Turn off video
                    }
                } else {
                    CallManager.getInstance().placeCall(linphoneAddress, false);
                }
                return true;
            } catch (LinphoneCoreException e) {
                coreListener.onReset();
                return false;
            }
        } else {
            Toast.makeText(context, getStringRes(R.string.error_network_unreachable),
                    Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * The first argument is the stored value, not a key. An invalid value falls back to the parsed
     * default, and an invalid default throws NumberFormatException.
     */
    public final int getIntPref(String prefKey, String defaultValue) {
        return parseIntOr(prefKey, Integer.parseInt(defaultValue));
    }

    public final String getStringRes(int stringResource) {
        return resources.getString(stringResource);
    }

    public final String getStringPrefWithDefault(int prefKey, int defaultKey) {
        return prefs.getString(resources.getString(prefKey), resources.getString(defaultKey));
    }

    /**
     * Reads the telephony state into gsmCallActive (anything except idle) and gsmRinging (ringing
     * only) on the current instance. It does nothing before createInstance has stored one.
     */
    public void refreshGsmCallState() {
        LinphoneManager manager = sInstance;
        if (manager == null) {
            return;
        }

        TelephonyManager telManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        manager.gsmCallActive = telManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;

        boolean gsmRinging = telManager.getCallState() == TelephonyManager.CALL_STATE_RINGING;
        setGsmRinging(gsmRinging);
    }

    /**
     * Honors the system dtmf_tone setting; a missing setting still plays the tone. Duration -1
     * leaves the tone on until stopDtmf, which callState calls on every state change.
     */
    public void playDtmf(ContentResolver resolver, char dtmf) {
        try {
            if (Settings.System.getInt(resolver, "dtmf_tone") == 0) {
                return;
            }
        } catch (Settings.SettingNotFoundException ignored) {
        }
        LinphoneCore lc = getCore();
        if (lc == null) {
            return;
        }
        lc.playDtmf(dtmf, -1);
    }

    /**
     * Stores the header per remote user, then parses it when it is non-empty. Example: "3" sets
     * priority 3 (urgent). An empty header leaves the previous priority unchanged, and a
     * non-numeric value throws out of callState.
     */
    public final void updateRingCallPriority(LinphoneCall call) {
        LinphoneCallParams remoteParams = call.getRemoteParams();
        String userName = call.getRemoteAddress().getUserName();
        SipHeaderStore.getInstance().putHeader(userName, "X-NC-Ringtone", remoteParams.getCustomHeader("X-NC-Ringtone"));
        if (!SipHeaderStore.getInstance().getHeader(userName, "X-NC-Ringtone").equals("")) {
            ringCallPriority = Integer.parseInt(SipHeaderStore.getInstance().getHeader(userName, "X-NC-Ringtone"));
        }
    }

    /**
     * Returns false with no network. It returns true in always mode, or in 3G-only mode on any
     * connection that is not Wi-Fi. Example: mobile data in 3G-only mode gives true, and Wi-Fi in
     * the same mode gives false.
     */
    public final boolean shouldUseTunnel(NetworkInfo info) {
        if (info == null) {
            Logger.info("No connectivity: tunnel should be disabled");
            return false;
        }
        final String mode =
                getStringPrefWithDefault(R.string.pref_tunnel_mode_key, R.string.default_tunnel_mode_entry_value);

        if (getStringRes(R.string.tunnel_mode_entry_value_always).equals(mode)) {
            return true;
        }

        boolean is3G = info.getType() != ConnectivityManager.TYPE_WIFI;
        if (is3G && getStringRes(R.string.tunnel_mode_entry_value_3G_only).equals(mode)) {
            Logger.info("need tunnel: 'no wifi' connection");
            return true;
        }

        return false;
    }

    public final void playEndCallTone(String callId) {
        if (!callId.isEmpty() && silentCallIds.contains(callId)) {
            Logger.info("Won't play end call tone");
        } else {
            boolean shouldVibrate = shouldRingAudibly();
            int defaultRingerType = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
            // Java evaluates this as vibrate mode, or normal mode with the vibrate setting on or
            // only-silent. Even then the vibrator runs once for 500 ms only when shouldRingAudibly
            // is true.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                    || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                    && (defaultRingerType == AudioManager.VIBRATE_SETTING_ON
                    || defaultRingerType == AudioManager.VIBRATE_SETTING_ONLY_SILENT)) {
                Vibrator currentVibrator = vibrator;
                if (currentVibrator != null && shouldVibrate) {
                    currentVibrator.vibrate(new long[]{0L, 500L}, -1);
                }
            }
            endCallTone.startTone(41, 500);
            Logger.info("Played end call tone");
        }
        // The id is removed after the check, so silence applies to one call end only.
        if (!callId.isEmpty()) {
            silentCallIds.remove(callId);
        }
    }

    /**
     * Any line that contains the option as a substring is replaced entirely by option=param, and
     * other lines are kept. Example: "auto_net_state_mon=0" becomes "auto_net_state_mon=1". A
     * missing file or an I/O error is printed and leaves the file unchanged.
     */
    public final synchronized void replaceLineInFile(String filepath, String option, String param) {
        List<String> lines = new ArrayList<>();

        try {
            File file = new File(filepath);
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            String curLine;
            while ((curLine = br.readLine()) != null) {
                String newLine = curLine;
                if (curLine.contains(option)) {
                    newLine = option + "=" + param;
                }
                lines.add(newLine);
            }
            fr.close();
            br.close();

            FileWriter fw = new FileWriter(file);
            BufferedWriter out = new BufferedWriter(fw);
            for (String curLine2 : lines) {
                out.write(curLine2);
                out.newLine();
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only below API 21 is reachability set by hand. From 21 on, startLinphoneCore turns on
     * auto_net_state_mon in the config files instead.
     */
    public static void setNetworkReachableLegacy(LinphoneCore core, boolean networkReachableLegacy) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            core.setNetworkReachable(networkReachableLegacy);
        }
    }

    /**
     * Config files must be copied and edited before createLinphoneCore reads them. Everything that
     * touches core must come after creation. Any exception is logged and startup stops at that
     * point, so later steps such as receiver registration and vibrateRunnable may never run.
     */
    public final synchronized void startLinphoneCore(Context context, String buildVersion) {
        try {
            copyRawResources();

            // set up log listener
            LinphoneCoreFactory.instance().setLogHandler(new LinphoneLogHandler() {
                @Override
                public void log(String domain, int level, String levelName, String message, Throwable throwable) {
                    // Maps the engine's bit-flag levels to Timber: 1 and 2 to debug, 4 to info, 8
                    // to warn, 16 to error and 32 to wtf. Other levels are dropped.
                    if (level == 1 || level == 2) {
                        Timber.tag(domain).d(throwable, message);
                    } else if (level == 4) {
                        Timber.tag(domain).i(throwable, message);
                    } else if (level == 8) {
                        Timber.tag(domain).w(throwable, message);
                    } else if (level == 16) {
                        Timber.tag(domain).e(throwable, message);
                    } else if (level == 32) {
                        Timber.tag(domain).wtf(throwable, message);
                    }
                }
            });

            if (Build.VERSION.SDK_INT >= 21) {
                // This runs before the core is created so that the core reads the rewritten value
                // when it loads both files.
                replaceLineInFile(dotLinphoneRcPath, "auto_net_state_mon", "1");
                replaceLineInFile(linphoneRcPath, "auto_net_state_mon", "1");
            }

            core = LinphoneCoreFactory.instance().createLinphoneCore(this,
                    dotLinphoneRcPath,
                    linphoneRcPath,
                    null,
                    context);

            //Initialize DVC files
            initDvcFiles();

            // Turns off storing auth info in the config, so credentials come only from
            // configureAccount or registerSipAccount.
            core.getConfig().setInt("sip", "store_auth_info", 0);

            configureDebug(core, true);

            // A fallback version string, replaced by getAppVersion whenever the package lookup
            // succeeds.
            String version = "3.1.13";
            try {
                this.context.getPackageManager()
                        .getPackageInfo(this.context.getPackageName(), 0);
                version = getAppVersion();
            } catch (Throwable ignore) {
                //Ignore error
            }
            core.setContext(context);
            if (AppUtils.useNamedCameraLookup()) {
                selectFrontCameraByName();
            } else {
                selectFrontCamera();
            }
            core.setUserAgent(buildVersion + "/Android", version);
            core.enableIpv6(getBoolPref(R.string.pref_ipv6_key, false));
            core.setZrtpSecretsCache(filesDir + "/zrtp_secrets");

            // No ring file is set, so the app plays its own ringtone. The ringback, root CA and
            // disabled play file come from the paths copied earlier.
            core.setRing(null);
            core.setRingback(ringbackPath);
            core.setRootCA(rootCaPath);
            core.setPlayFile(null);
            int cpuCount = Runtime.getRuntime().availableProcessors();
            Logger.info("MediaStreamer : " + cpuCount + " cores detected and configured");
            core.setCpuCount(cpuCount);
            if (AppUtils.isKyoceraNp501kc() ||
                    AppBuild.isStandardBuild() || AppBuild.isSpecialDevice()) {
                setVideoUiIfUnset(this.context, core, false);
            }
            try {
                // A configuration failure is only logged, so the core still starts and can be
                // configured again later through applyCoreSettings.
                applyCoreSettings();
            } catch (LinphoneException le) {
                Logger.error(le, "no config ready yet");
            }

            final TimerTask lTask = new TimerTask() {
                @Override
                public void run() {
                    if (getCoreOf(LinphoneManager.this) != null) {
                        getCoreOf(LinphoneManager.this).iterate();
                    }
                }
            };

            // Linphone core iterate every 20ms
            iterateTimer.scheduleAtFixedRate(lTask, 0, 20);
            // Screen on and off broadcasts go to the keep-alive receiver, which must be
            // unregistered in destroyCore.
            final IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            this.context.registerReceiver(keepAliveReceiver, screenFilter);

            final IntentFilter headsetFilter =
                    new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
            headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            this.context.registerReceiver(headsetReceiver, headsetFilter);

            final IntentFilter bluetoothFilter =
                    new IntentFilter();
            bluetoothFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);

            this.context.registerReceiver(bluetoothReceiver, bluetoothFilter);

            configureDebug(core, true);

            // The fixed port range is set again here, after configurePorts has already set it
            // inside applyCoreSettings.
            core.setAudioPortRange(10000, 20000);
            core.setVideoPortRange(10000, 20000);
            core.setNortpTimeout(-1);

            core.setVerifyServerCertificates(true);
            core.setVerifyServerCN(true);
            core.enableVideo(true, true);
            // H264 is given payload number 109 whenever the core offers it.
            for (final PayloadType pt : core.getVideoCodecs()) {
                if ("H264".equals(pt.getMime())) {
                    core.setPayloadTypeNumber(pt, 109);
                }
            }
            // The rate index defaults to 0 on special devices and 1 elsewhere.
            CallVideoHelper.setCallRate(
                    prefs.getInt(this.context.getString(R.string.pref_call_rate),
                            AppBuild.isSpecialDevice() ? 0 : 1), core);
            // Created last, so it exists only after startup got this far. Both ringing paths post
            // it on API 26+.
            vibrateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (getVibrator(LinphoneManager.this) != null) {
                        long[] pattern = {0, 1000, 1000};
                        getVibrator(LinphoneManager.this).vibrate(pattern, 1);
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e, "Cannot start linphone");
        } finally {
            // Runs even when startup failed, so special builds still get a video UI default
            // stored.
            if (AppBuild.isStandardBuild() ||
                    AppBuild.isSpecialDevice()) {
                setVideoUiIfUnset(this.context, core, false);
            }
        }
    }

    /**
     * Persists the flag asynchronously with apply, and enables or disables H264 to match. A
     * failure to toggle the codec is only printed.
     */
    public void setVideoUiEnabled(Context context, LinphoneCore core, boolean enabled) {
        String key = context.getString(R.string.pref_enable_disable_video_ui);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(key, enabled).apply();

        final PayloadType h264PayloadType = core.findPayloadType("H264");
        if (h264PayloadType != null) {
            try {
                core.enablePayloadType(h264PayloadType, enabled);
            } catch (LinphoneCoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always overwrites the target file in the app files directory, copying in chunks of 8048
     * bytes.
     */
    public final void copyRawResource(int rawResource, String name) throws IOException {
        FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
        InputStream in = resources.openRawResource(rawResource);

        byte[] buff = new byte[8048];
        int read;

        while ((read = in.read(buff)) != -1) {
            out.write(buff, 0, read);
        }
        out.flush();
        out.close();
        in.close();
    }

    public LinphoneProxyConfig registerSipAccount(String username, String password, String domain, boolean makeDefault) {
        if (username != null && !username.isEmpty() && password != null && !password.isEmpty()
                && domain != null && !domain.isEmpty()) {
            LinphoneAuthInfo authInfo = LinphoneCoreFactory.instance().createAuthInfo(username, password, null, null);
            core.addAuthInfo(authInfo);
            String serverPort = getStringPref(R.string.pref_server_port_key, "");
            String identity = "sip:" + username + "@" + domain
                    + (serverPort.length() > 0 ? ":" + serverPort : "");
            String proxy = "sip:" + domain + (serverPort.length() > 0 ? ":" + serverPort : "");
            String route;
            if ("tls".equals(PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(getStringRes(R.string.pref_protocol_key), ""))) {
                route = "<" + proxy + ";transport=tls>";
                identity = identity + ";transport=tls";
            } else {
                route = "<" + proxy + ";transport=tcp>";
            }
            try {
                LinphoneProxyConfig prxCfg = core.createProxyConfig(identity, route, route, true);
                prxCfg.setQualityReportingInterval(10);
                prxCfg.setQualityReportingCollector(null);
                prxCfg.enableQualityReporting(true);
                core.addProxyConfig(prxCfg);
                core.setDefaultProxyConfig(prxCfg);
                return prxCfg;
            } catch (LinphoneCoreException e) {
                e.printStackTrace();
                return null;
            }
        }
        Log.e("LinphoneManager", "Fail to register sip account: Invalid Argument");
        return null;
    }

    /**
     * Returns def for any string that is not an integer, such as "" or "12a".
     */
    public final int parseIntOr(String strVal, int def) {
        try {
            return Integer.parseInt(strVal);
        } catch (NumberFormatException nfe) {
            return def;
        }
    }

    /**
     * Only H264 can be enabled, and only when both the video UI preference (default off) and the
     * CodecPrefs video switch are on. Every other video codec is disabled.
     */
    public void enableVideoCodec(PayloadType payloadType) throws LinphoneCoreException {
        String mime = payloadType.getMime();
        boolean isVideoEnabled =
                prefs.getBoolean(getStringRes(R.string.pref_enable_disable_video_ui), false) &&
                        CodecPrefs.isVideoCodecEnabled(context);
        boolean isEnabled = "H264".equals(mime) ? isVideoEnabled : false;
        core.enablePayloadType(payloadType, isEnabled);
    }

    public final boolean getBoolPref(int prefKey, boolean defaultValue) {
        return prefs.getBoolean(resources.getString(prefKey), defaultValue);
    }

    public final boolean getBoolPrefByKey(String prefKey, boolean defaultValue) {
        return prefs.getBoolean(prefKey, defaultValue);
    }

    public final int getIntPrefById(int prefKey, int defaultValue) {
        return prefs.getInt(resources.getString(prefKey), defaultValue);
    }

    public final String getStringPrefByKey(String prefKey, String defaultValue) {
        return prefs.getString(prefKey, defaultValue);
    }

    /**
     * Writes savedMaxCalls back into the core and sets it to 0. When it is already 0 it only logs.
     */
    public final synchronized void restoreMaxCalls() {
        if (savedMaxCalls == 0) {
            Logger.info("SIP calls are already allowed as no GSM call knowned to be running");
            return;
        }
        core.setMaxCalls(savedMaxCalls);
        savedMaxCalls = 0;
    }

    /**
     * The call is paused only if CallUtils lists it as waiting for a pause; callState calls this
     * when streams start running.
     */
    public final void pauseCallIfPending(LinphoneCall call) {
        if (CallUtils.getCallsPendingPause().contains(call)) {
            core.pauseCall(call);
        }
    }

    /**
     * On API 21+, the stream type is mapped to audio attributes, with DTMF treated like a
     * ringtone. Other streams leave the ringtone unchanged. Older versions set the stream type
     * directly.
     */
    public final void setRingtoneStream(Ringtone ringtone, int streamType) {
        if (ringtone == null) {
            Logger.warn("ringtonePlayer is null");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (streamType) {
                case AudioManager.STREAM_VOICE_CALL:
                    ringtone.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
                    break;
                case AudioManager.STREAM_RING:
                    ringtone.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                    break;
                case AudioManager.STREAM_ALARM:
                    ringtone.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                    break;
                case AudioManager.STREAM_DTMF:
                    ringtone.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                    break;
                default:
                    break;
            }
        } else {
            ringtone.setStreamType(streamType);
        }
    }

    /**
     * Incoming calls get direction "CallIncoming" and type "Missed" or "Incoming" from the log
     * status. Everything else is "CallOutgoing" and "Outgoing". The timestamp is stored as a
     * string.
     */
    public static CallRecord createCallLogEntry(Context context, LinphoneCallLog log, boolean videoEnabled) {
        String direction;
        if (log.getDirection() == CallDirection.Incoming) {
            direction = "CallIncoming";
        } else {
            direction = "CallOutgoing";
        }
        String type = direction.equals("CallOutgoing") ? "Outgoing"
                : log.getStatus() == LinphoneCallLog.CallStatus.Missed ? "Missed" : "Incoming";
        return new CallRecord(log.getCallId(), "" + log.getTimestamp(),
                CallLogStore.Companion.getAccountId(context, AppBuild.isStandardBuild()), log.getCallDuration(),
                log.getFrom().asStringUriOnly(), CallManager.resolveDisplayName(context, log.getFrom()),
                log.getFrom().getDomain(), log.getTo().asStringUriOnly(),
                CallManager.resolveDisplayName(context, log.getTo()), log.getTo().getDomain(), direction, type,
                log.getStartDate(), CallManager.getLogDisplayName(context, log), videoEnabled);
    }

    /**
     * Ringing stops before the accept, so the ringtone does not overlap the call audio. It returns
     * false when the core rejects the parameters.
     */
    public boolean acceptCall(LinphoneCall call, LinphoneCallParams params) {
        stopRinging();
        initializeDvcIfNeeded();
        try {
            core.acceptCallWithParams(call, params);
            return true;
        } catch (LinphoneCoreException e) {
            Logger.error(e, "Accept call failed");
        }
        return false;
    }

    /**
     * Below API 15 it sets playback gain from the clamped volume. Example: max 7, volume 5, step
     * -1 gives 4, and the gain is (4 − 7) × 4 = −12. Later versions adjust both the voice and
     * music streams in the direction of step, so step 0 keeps them the same.
     */
    public void adjustVolume(int step) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            int newVolume = volume + step;
            if (newVolume > maxVolume) {
                newVolume = maxVolume;
            }
            if (newVolume < 0) {
                newVolume = 0;
            }
            core.setPlaybackGain((newVolume - maxVolume) * 4);
        } else {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    step < 0 ? AudioManager.ADJUST_LOWER
                            : step > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_SAME, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    step > 0 ? AudioManager.ADJUST_RAISE
                            : step < 0 ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_SAME, 0);
        }
    }

    /**
     * Returns true when no instance exists, so callers treat a missing manager as GSM ringing.
     */
    public static boolean isGsmRinging() {
        LinphoneManager manager = sInstance;
        return manager != null ? manager.gsmRinging : true;
    }

    /**
     * Checks only the first ABI reported. Any failure leaves the result false.
     */
    public static boolean isX86Device() {
        boolean isx86 = false;
        try {
            isx86 = ((String) Version.getCpuAbis().get(0)).startsWith("x86");
        } catch (Throwable ignored) {
        }
        return isx86;
    }

    /**
     * Activities registered here are dimmed while the proximity sensor reports the phone near,
     * and get call events while registered when they listen for them.
     */
    public static void addActivity(Activity activity) {
        // The proximity listener is registered only on the transition to one activity, so it stays
        // registered while any activity is present.
        sActivities.add(activity);
        if (sActivities.size() == 1) {
            SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(sProximityListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (activity instanceof CallEvents) addCoreListener((CallEvents) activity);
    }

    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
        // The listener is removed only once the last activity is gone. Activities that were never
        // added still go through the check.
        if (sActivities.isEmpty()) {
            ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                    .unregisterListener(sProximityListener);
        }
        if (activity instanceof CallEvents) removeCoreListener((CallEvents) activity);
    }

    /**
     * Applies the stored near flag to every registered activity. It runs on the sensor callback
     * thread.
     */
    public static void applyProximityToActivities() {
        boolean near = sProximityNear;
        for (Activity activity : sActivities) {
            setActivityDimmed(activity, near);
        }
    }

    /**
     * The window brightness is set to 0.1 and the first content child is hidden. Brightness -1
     * hands control back to the system. The activity must have a content child, otherwise
     * getChildAt returns null.
     */
    public static void setActivityDimmed(Activity activity, boolean dim) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        View content = ((ViewGroup) window.getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);

        if (dim) {
            params.screenBrightness = 0.1F;
            content.setVisibility(View.INVISIBLE);
        } else {
            params.screenBrightness = -1;
            content.setVisibility(View.VISIBLE);
        }

        window.setAttributes(params);
    }

    /**
     * Filters the core listener list by runtime type. The cast is unchecked, and isInstance makes
     * it sound.
     */
    public final <T> List<T> listenersOf(Class<T> cls) {
        List<T> result = new ArrayList<>();
        for (CallEvents listener : sCoreListeners) {
            if (cls.isInstance(listener)) {
                result.add((T) listener);
            }
        }
        return result;
    }

    /**
     * Writes the debug flag into the config, and sets log collection and debug mode on the factory
     * under the app name tag.
     */
    public final void configureDebug(LinphoneCore core, boolean debug) {
        core.getConfig().setBool("app", "debug", debug);
        LinphoneCoreFactory.instance().enableLogCollection(debug);
        LinphoneCoreFactory.instance().setDebugMode(debug, getStringRes(R.string.app_name));
    }

    public final void stopMediaPlayer() {
    }

    /**
     * The rest of the listener callbacks do nothing. fileTransferSend reports 0.
     */
    @Override
    public void authInfoRequested(LinphoneCore lc, String realm, String username, String domain) {
    }

    @Override
    public void authenticationRequested(LinphoneCore lc, LinphoneAuthInfo authInfo, LinphoneCore.AuthMethod method) {
    }

    @Override
    public void callStatsUpdated(LinphoneCore lc, LinphoneCall call, LinphoneCallStats stats) {
    }

    @Override
    public void displayMessage(LinphoneCore linphoneCore, String message) {
    }

    @Override
    public void displayWarning(LinphoneCore linphoneCore, String message) {
    }

    @Override
    public void fileTransferProgressIndication(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, int progress) {
    }

    @Override
    public void fileTransferRecv(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, byte[] buffer, int size) {
    }

    @Override
    public int fileTransferSend(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, ByteBuffer buffer, int size) {
        return 0;
    }

    @Override
    public void friendListCreated(LinphoneCore lc, LinphoneFriendList list) {
    }

    @Override
    public void friendListRemoved(LinphoneCore lc, LinphoneFriendList list) {
    }

    @Override
    public void messageReceived(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message) {
    }

    @Override
    public void messageReceivedUnableToDecrypted(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message) {
    }

    @Override
    public void networkReachableChanged(LinphoneCore lc, boolean reachable) {
    }

    @Override
    public void newSubscriptionRequest(LinphoneCore lc, LinphoneFriend friend, String url) {
    }

    @Override
    public void notifyPresenceReceived(LinphoneCore lc, LinphoneFriend friend) {
    }

    @Override
    public void notifyReceived(LinphoneCore lc, LinphoneCall call, LinphoneAddress from, byte[] event) {
    }

    @Override
    public void show(LinphoneCore lc) {
    }

    @Override
    public void uploadProgressIndication(LinphoneCore lc, int offset, int total) {
    }

    @Override
    public void uploadStateChanged(LinphoneCore lc, LinphoneCore.LogCollectionUploadState state, String info) {
    }

    /**
     * Wraps engine errors raised while applying settings, carrying the wrong-settings message.
     */
    public static class LinphoneConfigException extends LinphoneException {
        public LinphoneConfigException() {
        }

        public LinphoneConfigException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Forwards events to the handler, skipping it when null. Call status, call state and
     * registration events also go to every matching static core listener.
     */
    public class CoreEventDispatcher implements CallEvents.CombinedListener {
        public final CallEvents.CombinedListener handler;

        public CoreEventDispatcher(CallEvents.CombinedListener handler) {
            this.handler = handler;
        }

        public CallEvents.CombinedListener getHandler() {
            return handler;
        }

        @Override
        public void onRefresh() {
            CallEvents.CombinedListener current = handler;
            if (current != null) {
                current.onRefresh();
            }
        }

        @Override
        public void onReset() {
            CallEvents.CombinedListener current = handler;
            if (current != null) {
                current.onReset();
            }
        }

        @Override
        public void onStatusMessage(String message) {
            CallEvents.CombinedListener current = handler;
            if (current != null) {
                current.onStatusMessage(message);
            }
        }

        @Override
        public Ringtone getRingtone() {
            CallEvents.CombinedListener current = handler;
            if (current != null) {
                return current.getRingtone();
            }
            return null;
        }

        /**
         * The handler is notified first, then each CallStatusListener, synchronously on the
         * callback thread.
         */
        @Override
        public void onCallStatusChanged(LinphoneCall call, boolean encrypted, String authenticationToken) {
            CallEvents.CallStatusListener current = handler;
            if (current != null) {
                current.onCallStatusChanged(call, encrypted, authenticationToken);
            }
            for (CallEvents.CallStatusListener listener : (List<CallEvents.CallStatusListener>)
                    getListenersOf(LinphoneManager.this, CallEvents.CallStatusListener.class)) {
                listener.onCallStatusChanged(call, encrypted, authenticationToken);
            }
        }

        /**
         * Posts separately to the main thread for the handler and for each CallStateListener, so
         * UI code runs on the main thread in the order the events were posted.
         */
        @Override
        public void onCallStateChanged(final LinphoneCall call, final LinphoneCall.State state, final String message) {
            if (this.handler != null) {
                getMainHandler(LinphoneManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        getHandler().onCallStateChanged(call, state, message);
                    }
                });
            }
            for (final CallEvents.CallStateListener listener : (List<CallEvents.CallStateListener>)
                    getListenersOf(LinphoneManager.this, CallEvents.CallStateListener.class)) {
                getMainHandler(LinphoneManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCallStateChanged(call, state, message);
                    }
                });
            }
        }

        @Override
        public void onGlobalStateChanged(LinphoneCore.GlobalState state, String message) {
            CallEvents.GlobalStateListener current = handler;
            if (current != null) {
                current.onGlobalStateChanged(state, message);
            }
        }

        /**
         * The handler gets the message. RegistrationListener instances get only the config and the
         * state.
         */
        @Override
        public void onRegistrationStateChanged(LinphoneProxyConfig config, LinphoneCore.RegistrationState state,
                                          String message) {
            CallEvents.CombinedListener current = handler;
            if (current != null) {
                current.onRegistrationStateChanged(config, state, message);
            }
            for (CallEvents listener : (List<CallEvents>) getCoreListeners()) {
                if (listener instanceof CallEvents.RegistrationListener) {
                    ((CallEvents.RegistrationListener) listener).onRegistrationStateChanged(config, state);
                }
            }
        }
    }

    /**
     * Implemented by the object passed as user data when echo calibration starts, as
     * ecCalibrationStatus casts it.
     */
    public interface EcCalibrationListener {
        void onEcCalibrationStatus(LinphoneCore.EcCalibratorStatus status, int delayMs);
    }

    public interface StartStopListener {
        void onStart();

        void onStop();
    }

    /**
     * Has the same shape as the AddressText methods that placeCall reads: the shown name, the
     * optional server and the raw text.
     */
    public interface DialInput {
        String getDisplayedName();

        String getServer();

        CharSequence getText();
    }
}
