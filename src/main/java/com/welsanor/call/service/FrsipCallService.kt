/*
 * Keeps a started and bound Android service in step with Linphone calls: a foreground ongoing-call
 * notification, a draggable floating call overlay, a Wi-Fi lock and a proximity screen-off wake
 * lock. onCreate posts a placeholder foreground notification, then registers a telephony listener
 * and this object as a core listener. onStartCommand handles the incoming, outgoing and stop
 * actions, and onCallStateChanged is the central dispatcher that updates currentCall, the timer,
 * the notification, the overlay and the locks. currentCall, rootView with its child views,
 * sensorEnabled and proximityLockHeld are shared across these paths. startForeground has to run
 * before stopSelf, and showCallView has to run before any overlay view field is read.
 */
package com.welsanor.call.service

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welsanor.call.FrsipCallScreenActivity
import com.welsanor.call.LinphoneManager
import com.welsanor.call.R
import com.welsanor.call.custom.views.AddressText

import java.lang.reflect.Method
import java.util.concurrent.TimeUnit

import org.linphone.core.LinphoneCall
import org.linphone.core.LinphoneCoreException
import org.linphone.mediastream.video.AndroidVideoWindowImpl

import unnamed.AppUtils
import unnamed.CallEvents
import unnamed.CallManager
import unnamed.CallUtils
import unnamed.CallVideoHelper
import unnamed.Logger
import unnamed.PermissionUtils
import unnamed.ViewUtils

/**
 * Abstract: subclasses supply callScreenActivityClass. It listens to sensors once registerSensor
 * has run and to core call events once onCreate has added it as a core listener.
 */
abstract class FrsipCallService : Service(), SensorEventListener, CallEvents.CallStateListener {

    /**
     * Represents a listener to phone call state changes (idle, call started, call incoming etc..).
     * More specifically it's used to listen for changes in phone state so we can manage our internal call.
     * This class is registered inside this service once
     */
    private inner class PhoneCallStateListener : PhoneStateListener() {
        /**
         * Registered in onCreate with LISTEN_CALL_STATE and removed in onDestroy. Calls count as
         * active only when the manager exists, the core is non-null and CallUtils reports at least
         * one call.
         */
        override fun onCallStateChanged(state: Int, incomingNumber: String) {

            val core = LinphoneManager.getCore()
            val isThereAnyActiveCalls: Boolean = LinphoneManager.isInstanceCreated() && core != null &&
                    !CallUtils.getCalls(core).isEmpty()

            // When the cellular call returns to idle and the speaker was on, audio goes back to
            // the speaker. Calls paused at off-hook are not resumed here.
            if (state == TelephonyManager.CALL_STATE_IDLE && isThereAnyActiveCalls && (LinphoneManager.getInstance().speakerEnabled)) {
                LinphoneManager.getInstance().routeToSpeaker()
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK && isThereAnyActiveCalls) {
                // If a phone call is off-hook, pause all current calls with Linphone
                Logger.debug("pausing all calls")
                // The !! holds because isThereAnyActiveCalls is true only when core is non-null.
                core!!.pauseAllCalls()
            }

        }
    }

    /**
     * Used to receive notifications about proximity sensor changes
     */
    private var sensorManager: SensorManager? = null
    /**
     * Created by initProximityWakeLock only when the device reports support for the proximity
     * screen-off level. While it stays null, acquire and release do nothing.
     */
    private var proximityWakeLock: PowerManager.WakeLock? = null
    private lateinit var powerManager: PowerManager
    /**
     * Set to false by showCallView and to true by removeCallView, so the screen is not blanked
     * while the floating overlay is shown. It starts false, so no proximity lock is taken until
     * removeCallView has run at least once.
     */
    private var sensorEnabled: Boolean = false
    /**
     * A reading counts as near only when it is below this value and also below the sensor's
     * maximum range.
     */
    private val proximityThreshold = 5f
    /**
     * Reflective handle to the WakeLock release(int) method, looked up once in
     * initProximityWakeLock. While it is null, releaseWakeLock skips both release calls but still
     * clears proximityLockHeld.
     */
    private var releaseMethod: Method? = null
    private var phoneStateListener: PhoneCallStateListener = PhoneCallStateListener()
    /**
     * Created while the service is being constructed on the main thread, so posted work runs
     * there. onCallStateChanged uses it for view updates.
     */
    private val mainHandler = Handler()
    /**
     * Returned from onBind. In-process clients call getService on it to reach this instance
     * directly.
     */
    private val binder = LocalBinder()
    private lateinit var telephonyManager: TelephonyManager
    /**
     * Overlay root added to windowManager by showCallView. removeCallView hides and detaches it
     * but keeps the reference, so a repeated removeView throws IllegalArgumentException, which is
     * caught.
     */
    private var rootView: View? = null
    /**
     * Bound only when the audio layout is shown. Otherwise it is null or points at an older
     * overlay, and the ?. calls in updateCallTimer then do nothing visible.
     */
    private var callTimer: Chronometer? = null
    /**
     * Kept equal to CallManager's currentCall through setCurrentCall.
     */
    private var currentCall: LinphoneCall? = null
    /**
     * Holds the last effective layout choice, after the conference override in showCallView, so
     * refreshCallView can rebuild the same layout.
     */
    private var useVideoLayout: Boolean = false
    /**
     * This and the following overlay views are assigned only in showCallView. Reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var videoSurface: SurfaceView
    private lateinit var cameraSurface: SurfaceView
    private lateinit var cameraTexture: TextureView
    private lateinit var remoteVideoStatusLayout: LinearLayout
    private lateinit var remoteVideoStatus: TextView
    private lateinit var cameraPlaceholderLayout: LinearLayout
    private lateinit var cameraPlaceholder: ImageView
    /**
     * Assigned in showCallView. onDestroy and removeCallView touch it only when rootView is
     * non-null, which implies showCallView has run.
     */
    private lateinit var windowManager: WindowManager

    // Notification builder of the ongoing call notification.
    private lateinit var notifBuilderForeground: NotificationCompat.Builder
    // Notification builder receiver intent
    private lateinit var notifIntentForeground: PendingIntent
    private lateinit var notificationManager: NotificationManager
    // Used to keep the Wi-Fi awake during the call.
    private lateinit var wifiLock: WifiManager.WifiLock
    /**
     * onCreate makes wifiLock non-reference-counted, so acquiring it on every StreamsRunning event
     * and releasing it once fully frees it.
     */
    private lateinit var wifiManager: WifiManager

    // Used to know if we have already called startForeground in this service.
    private var foregroundStarted: Boolean = false

    /**
     * The placeholder and the real notification share NOTIFICATION_ID, so each startForeground
     * call replaces the same notification. The channel id is derived from the class name.
     */
    companion object {
        /**
         * Foreground notification ID
         */
        private var NOTIFICATION_ID = 50

        /**
         * Foreground service channel id
         */
        private val CALL_NOTIFICATION_CHANNEL_ID = FrsipCallService::class.java.name + ":CALL_NOTIF_CHANNEL_ID"
    }

    /**
     * Stop the foreground notification and also remove the channel (if it's Android O or later).
     */
    private fun stopForegroundNotification() {
        Logger.debug("Stopping call foreground")
        // Passing true also removes the notification from the shade.
        stopForeground(true)

        // On O and later the channel is deleted here. startDummyForeground and
        // updateCallNotification2 recreate it before each startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(CALL_NOTIFICATION_CHANNEL_ID)
        }
    }

    /**
     * Stops the foreground notification and stops the service.
     */
    protected fun stopCallService() {
        // startForeground() has to be called at least once before the service can be stopped.
        if (!foregroundStarted) {
            // Only updateCallNotification2 sets foregroundStarted, so a service that has shown
            // only the placeholder from onCreate goes through startDummyForeground again here.
            Logger.debug("trying to stop service without calling startForeground()")
            startDummyForeground()
        }
        stopForegroundNotification()

        // onDestroy follows and frees the locks, listeners and overlay. A bound service is
        // destroyed only after clients unbind as well.
        stopSelf()
    }

    /**
     * Guarded by sensorManager, so repeated calls are no-ops. The lock is released before
     * unregistering so the screen is not left off, and clearing sensorManager lets registerSensor
     * register again later.
     */
    private fun unregisterSensor() {
        Logger.verbose("unregisterSensor")
        if (sensorManager != null) {
            releaseProximityLock()
            sensorManager?.unregisterListener(this)
            sensorManager = null
            // This also resets the flag when no wake lock exists, which releaseProximityLock would
            // skip.
            proximityLockHeld = false
            Logger.verbose("unregisterSensor successful")
        }
    }

    /**
     * Creates or updates the current Android notification we have to display during calls.
     * Must be called frequently to make sure the correct notification description is displayed.
     * Will start the foreground() on the service.
     */
    fun updateCallNotification2() {
        /*
        *  If we don't have calls, boot straight.
        */
        if (!CallManager.isReadyForCalls() || (currentCall == null || CallManager.isEnded(currentCall!!)) && !CallManager.hasConferenceCalls()) {
            // The condition groups as !ready || ((no call || call ended) && no conference).
            // Example: ready, current call ended, conference calls present → the notification is
            // kept and refreshed.
            Logger.debug("Stopping service in updateCallNotification()")
            stopCallService()
        } else {

            // May be null. It is passed as is to the CallManager and CallUtils helpers below.
            val core = LinphoneManager.getCoreIfNotDestroyed()

            var message: String
            var iconId: Int

            // The first match wins: outgoing, incoming, connected, paused, non-conference video
            // with camera on, conference, then plain audio. So a paused conference shows
            // conference_on_hold, never the participant count.
            when {
                // Set notification's title and message
                CallManager.isOutgoing(currentCall) -> {
                    message = getString(R.string.calling)
                    iconId = R.drawable.ic_notification_audio_call
                }
                CallManager.isIncoming(currentCall) -> {
                    message = getString(R.string.incoming_call)
                    iconId = R.drawable.ic_notification_audio_call
                }
                CallManager.isConnected(currentCall) -> {
                    message = getString(R.string.notification_connecting)
                    iconId = R.drawable.ic_notification_audio_call
                }
                CallManager.isPausedInCall(core, currentCall) ->
                    if (currentCall?.isInConference == true) {
                        message = getString(R.string.conference_on_hold)
                        iconId = R.drawable.ic_notification_conference_call
                    } else {
                        message = getString(R.string.call_on_hold)
                        iconId = R.drawable.ic_notification_call_on_hold
                    }
                currentCall?.currentParamsCopy?.videoEnabled == true && currentCall?.cameraEnabled() == true && currentCall?.isInConference != true && !CallManager.isPausedInCall(core, currentCall) -> {
                    message = getString(R.string.video_call)
                    iconId = R.drawable.ic_notification_video_call
                }
                currentCall?.isInConference == true //Don't show video call if in conference
                -> {
                    // Example: three active calls fill the conference_call string with "3".
                    val numberOfActiveCalls = CallUtils.getActiveCalls(core).size
                    message = getString(R.string.conference_call, "" + numberOfActiveCalls)
                    iconId = R.drawable.ic_notification_conference_call
                }
                else -> {
                    message = getString(R.string.audio_call)
                    iconId = R.drawable.ic_notification_audio_call
                }
            }

            //Getting the name of the caller
            var contactName = if (currentCall != null) CallManager.getRemoteDisplayName(this, currentCall!!) else null
            // For a conference, the single remote name is replaced by all active remote names
            // joined with ", ". Two calls shown as X and Y give "X, Y".
            if (currentCall?.isInConference == true) //If it's a conference, display the list of the active call
            {
                var activeCallslist = ""
                for (activeCall in CallUtils.getActiveCalls(core))  //Create it off the remote number/name
                {
                    if (activeCallslist.isNotEmpty()) {
                        activeCallslist += ", "
                    }
                    activeCallslist += CallManager.getRemoteDisplayName(this, activeCall)
                }

                contactName = activeCallslist
            }

            // The builder is reused across updates, so every field that changes is set again on
            // each call.
            notifBuilderForeground.setContentText(contactName)
            notifBuilderForeground.setContentTitle(message)
            notifBuilderForeground.setSmallIcon(iconId)
            notifBuilderForeground.setContentIntent(notifIntentForeground)
            notifBuilderForeground.setOngoing(true)
            notifBuilderForeground.setWhen(System.currentTimeMillis())

            // Create notification channel (Android O).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Rebuilt on every update because stopForegroundNotification deletes the channel
                // on O and later.
                val channel = NotificationChannel(CALL_NOTIFICATION_CHANNEL_ID, "Calls", NotificationManager.IMPORTANCE_LOW)
                notificationManager.createNotificationChannel(channel)

            }
            // Reusing NOTIFICATION_ID updates the placeholder in place instead of adding a second
            // notification.
            startForeground(NOTIFICATION_ID, notifBuilderForeground.build())

            // Once this is true, stopCallService skips the placeholder step.
            foregroundStarted = true
            Logger.debug("startForeground() called")
        }
    }

    /**
     * Returns the call screen activity class.
     */
    protected abstract val callScreenActivityClass: Class<out FrsipCallScreenActivity>

    /**
     * Every binding receives the same LocalBinder instance.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    /**
     * The builder and the pending intent have to exist before startDummyForeground uses them. The
     * placeholder goes out before super.onCreate and the slower setup below so the foreground
     * notification appears early.
     */
    override fun onCreate() {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifBuilderForeground = NotificationCompat.Builder(this, CALL_NOTIFICATION_CHANNEL_ID)

        // Create intent that will lead to the Call Activity
        val intent = Intent(this, CallManager.getInstance().callScreenClass)
        // The notification opens CallManager's callScreenClass, not callScreenActivityClass, and
        // marks the launch with this extra.
        intent.putExtra("com.welsanor.call.FrsipCallScreenActivity.CURRENT", true)

        // Request code 0 with FLAG_UPDATE_CURRENT means a later identical request updates this
        // intent's extras instead of creating a new one.
        notifIntentForeground = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // Set a dummy notification meanwhile, so we can do the rest.
        startDummyForeground()

        super.onCreate()
        Logger.debug("call service created")

        // Create wifi lock
        wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The high-performance lock is tagged with the package name. It is acquired in
        // onCallStateChanged when streams start.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, packageName + "-wifi-call-lock")
        wifiLock.setReferenceCounted(false)

        // Get telephony service
        telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // initProximityWakeLock needs this, so it has to be set before registerSensor can run.
        powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager

        // Listen for phone state changes
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)

        Logger.debug("Call service started. Waiting for startForground()")

        // Register this class as a call state callback.
        if (LinphoneManager.isInstanceCreated()) {
            // Registration happens only here. If the manager is not created yet, onCreate does not
            // try again later.
            LinphoneManager.addCoreListener(this)
        } else {
            Logger.error("LinphoneManager is not initialized. Call service won't hear call callbacks/")
        }
    }

    override fun onDestroy() {
        // The teardown below mirrors onCreate: notification, Wi-Fi lock, proximity lock and
        // sensor, telephony listener, overlay, core listener.
        super.onDestroy()
        Logger.debug("onDestroy()")
        stopForegroundNotification()

        wifiLock.release()

        releaseProximityLock()
        // unregisterSensor releases the lock again. The duplicate is harmless because
        // releaseWakeLock checks proximityLockHeld.
        unregisterSensor()

        // LISTEN_NONE stops the PhoneCallStateListener callbacks registered in onCreate.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)

        //Make sure to have deleted overlay 
        if (rootView != null) {
            try {
                // The overlay may already be detached by removeCallView. Any exception is caught
                // and printed.
                windowManager.removeView(rootView)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        if (LinphoneManager.isInstanceCreated()) {
            // Stops the core calling onCallStateChanged on the destroyed service.
            LinphoneManager.removeCoreListener(this)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    /**
     * Result of the last proximity reading.
     */
    var isNear: Boolean = false
    /**
     * True between acquireWakeLock and the next releaseWakeLock. Both methods are synchronized and
     * read and write it.
     */
    var proximityLockHeld: Boolean = false

    /**
     * The lock is acquired only when a current call exists that is not IncomingReceived, has no
     * non-conference video, sensorEnabled is true, the event comes from the proximity sensor and
     * the reading is near. Every other combination releases it.
     */
    override fun onSensorChanged(event: SensorEvent) {
        Logger.debug("sensor changed")
        val value = event.values[0]
        val sensor = event.sensor
        val type = sensor.type
        // Example with maximumRange 5: a reading of 0 is near, and a reading of 5 is far because
        // it is not below the threshold. With maximumRange 1, a reading of 1 is far.
        isNear = value >= 0.0 && value < proximityThreshold && value < event.sensor.maximumRange

        var isVideoEnabled = false
        val core = LinphoneManager.getCore()
        if (core != null) {
            if (core.currentCall != null) {
                val mCall = core.currentCall
                val callParams = mCall.currentParamsCopy
                // Video counts only outside a conference, matching showCallView's layout choice.
                isVideoEnabled = callParams!!.videoEnabled && !mCall.isInConference
            }
        }
        var isInDialing = false
        if (core != null) {
            if (core.currentCall != null) {
                val state = core.currentCall.state
                // True for every state except IncomingReceived, so a ringing call never blanks the
                // screen. It stays false when there is no current call.
                isInDialing = state != LinphoneCall.State.IncomingReceived
            }
        }

        if (isInDialing && !isVideoEnabled && sensorEnabled) {

            if (type == Sensor.TYPE_PROXIMITY) {
                if (isNear) {
                    // The isHeld check and acquireWakeLock's own flag both prevent a second
                    // acquire.
                    if (proximityWakeLock != null && !proximityWakeLock!!.isHeld) {
                        acquireWakeLock()
                    }
                } else {
                    releaseProximityLock()
                }
            } else {
                releaseProximityLock()
            }
        } else {
            releaseProximityLock()
        }
    }

    /**
     * Every path returns START_NOT_STICKY, so the system does not restart the service after
     * killing it. A null intent or a null action does nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.debug("call service started")

        if (intent == null || intent.action == null) {
            return Service.START_NOT_STICKY
        }

        when (intent.action) {
            "com.welsanor.call.service.FrsipCallService.INCOMING_CALL" -> {
                Logger.debug("Incoming call from " + intent.getStringExtra("com.welsanor.call.service.FrsipCallService.INCOMING_CALL_NUMBER"))
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
                // The INCOMING extra tells the call screen that the call is ringing.
                val intentIncoming = Intent(applicationContext, callScreenActivityClass)
                intentIncoming.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intentIncoming.putExtra("com.welsanor.call.FrsipCallScreenActivity.INCOMING", true)
                startActivity(intentIncoming)
            }
            "com.welsanor.call.service.FrsipCallService.OUTGOING_CALL" -> {
                Logger.debug("Outgoing call to " + intent.getStringExtra("com.welsanor.call.service.FrsipCallService.OUTGOING_CALL_NUMBER"))
                val to = intent.getStringExtra("com.welsanor.call.service.FrsipCallService.OUTGOING_CALL_NUMBER")
                val mDisplayName = intent.getStringExtra("com.welsanor.call.service.FrsipCallService.DISPLAY_NAME")
                // The SERVER extra is optional. The !! runs only after hasExtra has confirmed it
                // is present.
                val mServer: String = if (intent.hasExtra("com.welsanor.call.service.FrsipCallService.SERVER")) intent.getStringExtra("com.welsanor.call.service.FrsipCallService.SERVER")!! else ""
                val isVideoCall = intent.getBooleanExtra("com.welsanor.call.service.FrsipCallService.IS_VIDEO_CALL", false)
                // Create address to call with for linphone
                val mAddress = AddressText(this, null)
                mAddress.setText(to)
                mAddress.setDisplayedName(mDisplayName)
                mAddress.setServer(mServer)
                val mLinphoneManager = LinphoneManager.getInstance()
                // placeCall runs only when the manager instance is non-null.
                if (mLinphoneManager != null) {
                    Logger.debug("Initiated the call in LinphoneManager")
                    mLinphoneManager.placeCall(mAddress, isVideoCall)
                }

            }
            "com.welsanor.call.service.FrsipCallService.STOP_SELF" -> {
                Logger.debug("Received stop foreground and stop self")
                // Goes through stopCallService so startForeground is satisfied before stopSelf.
                stopCallService()
            }
        }

        return START_NOT_STICKY
    }

    /**
     * Display simple notif while call are starting.
     */
    private fun startDummyForeground() {
        // The content text is not set here, so text from an earlier updateCallNotification2 stays
        // on the shared builder. foregroundStarted is left unchanged.
        val message = getString(R.string.calling)
        val iconId = R.drawable.ic_notification_audio_call

        notifBuilderForeground.setContentTitle(message)
        notifBuilderForeground.setSmallIcon(iconId)
        notifBuilderForeground.setContentIntent(notifIntentForeground)
        notifBuilderForeground.setOngoing(true)
        notifBuilderForeground.setWhen(System.currentTimeMillis())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CALL_NOTIFICATION_CHANNEL_ID, "Calls", NotificationManager.IMPORTANCE_LOW)
            notificationManager.createNotificationChannel(channel)
        }
        // Uses the same id as updateCallNotification2, so the real notification later replaces
        // this one.
        startForeground(NOTIFICATION_ID, notifBuilderForeground.build())

        Logger.debug("dummy startForeground() called")
    }

    /**
     * Returns without changes when the core is gone or call is null. Otherwise it stops the
     * chronometer and shows a fixed state label. Only a streaming call restarts counting.
     */
    private fun updateCallTimer(call: LinphoneCall?) {
        val core = LinphoneManager.getCoreIfNotDestroyed() ?: return

        // Display the right message next to the usual timer.
        if (call == null) {
            return
        }

        callTimer?.stop()

        if (CallManager.isOutgoing(call)) {
            callTimer?.setText(R.string.calling)
        } else if (CallManager.isIncoming(call)) {
            callTimer?.setText(R.string.call_incoming_state)
        } else if (CallManager.isConnected(call)) {
            callTimer?.setText(R.string.notification_connecting)
        } else if (CallManager.isPausedInCall(core, call)) {
            callTimer?.setText(R.string.on_hold)
        } else if (CallManager.isStreaming(call)) {
            var diff = call.duration.toLong()

            // Added counter into conference call
            if (call.isInConference) {
                // Calculate duration
                diff = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - CallManager.getInstance().timestamp)
            }

            // Chronometer counts from base. Example: a duration of 42 s sets base to
            // elapsedRealtime − 42000, showing 00:42. In a conference, 65,300 ms since
            // CallManager's timestamp converts to 65 s, showing 01:05.
            callTimer?.base = SystemClock.elapsedRealtime() - 1000 * diff
            callTimer?.start()
        } else if (CallManager.isEnded(call)) {
            callTimer?.setText(R.string.call_ended)
        }
    }

    /**
     * Lets clients bound through LocalBinder read the call the overlay and notification follow.
     */
    fun getCurrentCall(): LinphoneCall? {
        return currentCall
    }

    private fun hideCallView() {
        if (rootView != null) {
            // INVISIBLE hides the overlay but keeps it attached until removeView runs.
            rootView!!.visibility = View.INVISIBLE
        }
    }

    fun refreshCallView() {
        // Rebuilds the whole overlay with the last layout mode, reset by showCallView.
        showCallView(useVideoLayout)
    }

    /**
     * Registers only while sensorManager is null, so repeated calls from onCallStateChanged do
     * nothing. The wake lock is prepared first so it exists when the first event arrives.
     */
    private fun registerSensor() {
        Logger.verbose("registerSensor")
        if (sensorManager == null) {
            initProximityWakeLock()
            sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            sensorManager!!.registerListener(this, sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_FASTEST)
            Logger.verbose("registerSensor successful")
        }
    }

    /**
     * Only runs when a lock was created. The -1 is passed to the reflective release(int).
     */
    fun releaseProximityLock() {
        if (proximityWakeLock != null) {
            releaseWakeLock(-1)
            Logger.verbose("mScreenOff released")
        }
    }

    /**
     * Prefers the core's current call. Otherwise it takes the last conference call. If neither
     * exists, currentCall is left unchanged.
     */
    fun showActiveCall() {
        //Pass your current call to other screen to display active calls
        val core = LinphoneManager.getCoreIfNotDestroyed()
        if (core != null) {
            val activeCall = core.currentCall
            if (activeCall != null) {
                setCurrentCall(activeCall)
            } else if (CallManager.hasConferenceCalls()) {
                // Index size − 1 picks the last element of the conference call list.
                setCurrentCall(CallManager.getConferenceCalls(core)[CallManager.getConferenceCalls(core).size - 1])
            }
        }
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true makes gestureDetector.onTouchEvent report a tap, which the overlay's
         * touch listener treats as "open call screen" instead of a drag.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * Synchronized with the wake lock methods on this instance.
     */
    @Synchronized
    fun removeCallView() {
        if (rootView != null) {
            hideCallView()
            try {
                windowManager.removeView(rootView)
            } catch (iae: IllegalArgumentException) {
                iae.stackTrace
            }

        }
        // Set even when no overlay existed, which re-enables proximity locking in onSensorChanged.
        sensorEnabled = true
    }

    inner class LocalBinder : Binder() {
        /**
         * Returns the service.
         */
        fun getService(): FrsipCallService {
            // Only meaningful for clients in the same process, because the object is returned
            // directly.
            return this@FrsipCallService
        }
    }

    /**
     * Uses CallManager's accept flag for the remote user name. When it is not set, the placeholder
     * is shown and the local preview view in use (the texture when the feature is disabled, the
     * surface otherwise) is tinted.
     */
    private fun updateCameraPlaceholder(call: LinphoneCall) {
        if (!CallManager.getInstance().getAcceptFlag(call.remoteAddress.userName)) {
            cameraPlaceholderLayout.visibility = View.VISIBLE
            cameraPlaceholder.visibility = View.VISIBLE
            if (AppUtils.isFeatureDisabled()) {
                ViewUtils.setBackgroundColor(cameraTexture, ContextCompat.getColor(this, R.color.local_video_place_holder))
                cameraTexture.invalidate()
            } else {
                ViewUtils.setBackgroundColor(cameraSurface, ContextCompat.getColor(this, R.color.local_video_place_holder))
                cameraSurface.invalidate()
            }
        } else {
            cameraPlaceholderLayout.visibility = View.GONE
            cameraPlaceholder.visibility = View.GONE
        }
    }

    private fun updateRemoteVideoStatus(call: LinphoneCall) {
        val msg = CallManager.getInstance().getMessage(call.remoteAddress.userName)
        // Only the exact messages "pause" and "off" show a status. Any other value, including
        // null, hides it.
        if ("pause" == msg) {
            ViewUtils.setBackgroundColor(videoSurface, Color.BLACK)
            videoSurface.invalidate()
            remoteVideoStatusLayout.visibility = View.VISIBLE
            remoteVideoStatus.visibility = View.VISIBLE
            remoteVideoStatus.text = getString(R.string.remote_camera_paused)
        } else if ("off" == msg) {
            ViewUtils.setBackgroundColor(videoSurface, Color.BLACK)
            videoSurface.invalidate()
            remoteVideoStatusLayout.visibility = View.VISIBLE
            remoteVideoStatus.visibility = View.VISIBLE
            remoteVideoStatus.text = getString(R.string.remote_camera_off)
        } else {
            remoteVideoStatus.text = ""
            remoteVideoStatusLayout.visibility = View.GONE
            remoteVideoStatus.visibility = View.GONE
        }
    }


    /**
     * Runs for every core call event. It returns early if the core is destroyed. Each step below
     * checks its own state, so several can apply to one event.
     */
    override fun onCallStateChanged(call: LinphoneCall, state: LinphoneCall.State, message: String) {

        val core = LinphoneManager.getCoreIfNotDestroyed() ?: return

        Logger.debug("call state = %s", state.toString())
        // Reapplied on every event.
        core.setIncomingTimeout(99999)


        if (state == LinphoneCall.State.OutgoingInit && call.remoteAddress.displayName != null) {
            call.remoteAddress.displayName == getString(R.string.diagnosis_call)
        }

        if (state == LinphoneCall.State.CallUpdatedByRemote && call.remoteParams != null && call.currentParamsCopy != null) {
            val remoteVideo = call.remoteParams.videoEnabled

            val localVideo = call.currentParamsCopy.videoEnabled
            val autoAcceptCameraPolicy = LinphoneManager.getInstance().isAutoAcceptVideo()
            // A remote request to add video is deferred when local video is off, auto-accept is
            // off and the core is not in a conference, leaving the decision to the user. Errors
            // are only printed.
            if (remoteVideo && !localVideo && !autoAcceptCameraPolicy && !core.isInConference) {
                try {
                    core.deferCallUpdate(call)
                } catch (e: LinphoneCoreException) {
                    e.printStackTrace()
                }

            }
        }

        // Keep the Wi-Fi awake while the media streams are running.
        if (state == LinphoneCall.State.StreamsRunning) {
            // Acquired on each StreamsRunning event. Being non-reference-counted, it needs only
            // the single release below.
            wifiLock.acquire()

            // The resolution is applied only when the remote parameters exist and carry the
            // X-Video-Resolution header.
            call.remoteParams?.let { params ->
                params.getCustomHeader("X-Video-Resolution")?.let { header ->
                    CallVideoHelper.applyVideoResolution(core, call, header, this)
                }
            }
        }

        // Handle the errors
        if ((state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) && core.callsNb < 1) {
            // Released only when no call remains (callsNb < 1), so ending one of two calls keeps
            // Wi-Fi awake.
            wifiLock.release()

            CallVideoHelper.resetVideoResolution(core, call, this)

        }

        val connectedState = LinphoneCall.State.Connected

        // Immediately display the right message next to the timer.
        if (currentCall == call) {
            // Posted to the main thread because it touches views.
            mainHandler.post { updateCallTimer(currentCall) }
        }

        // if the call is over and has disconnected UI is removed from the screen
        if (currentCall == call && CallManager.isEnded(call)) {
            // When the followed call ends, the overlay is removed. If conference calls remain, the
            // call screen opens on its call list.
            mainHandler.post { removeCallView() }
            if (CallManager.hasConferenceCalls()) {
                val intent = Intent()
                intent.setClass(this, callScreenActivityClass)
                intent.putExtra("com.welsanor.call.FrsipCallScreenActivity.OPEN_CALL_LIST", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }

        }

        // If the call has ended or streams are running, showActiveCall while there are still calls
        if (state == LinphoneCall.State.CallEnd && currentCall == call || state == LinphoneCall.State.StreamsRunning) {
            // The condition groups as (CallEnd for the current call) || StreamsRunning. Otherwise
            // an incoming or outgoing call becomes current, which also refreshes the notification.
            if (CallManager.getConferenceCalls(core).isNotEmpty()) {
                showActiveCall()
            }
        } else if (state == LinphoneCall.State.IncomingReceived || CallManager.isOutgoing(call)) {
            setCurrentCall(call)
        }

        // Update our ongoing calls notification.
        if (currentCall == call) {
            // Only events for the followed call refresh the notification, so background calls do
            // not overwrite its text.
            updateCallNotification2()
        }

        // If there are no calls and no conferences, we can stop the service.
        if (CallManager.isEnded(call) && !CallManager.hasConferenceCalls()) {
            Logger.debug("Stopping call service after call since all calls are finished")
            // stopCallService also removes the notification. The sensor cleanup below still runs
            // in this callback.
            stopCallService()
        }

        // Register the proximity sensor once a call is active or outgoing.
        if (CallManager.isActive(call) || CallManager.isOutgoing(call)) {
            // Repeat calls do nothing once a sensor is registered.
            registerSensor()
        }

        // Unregister sensor if there is no call left.
        if (CallManager.isEnded(call) && !CallManager.hasConferenceCalls()) {
            unregisterSensor()
        }
    }

    /**
     * Syncs CallManager and refreshes the notification. A null call leads updateCallNotification2
     * to stop the service unless a conference remains.
     */
    private fun setCurrentCall(c: LinphoneCall?) {
        currentCall = c
        CallManager.getInstance().currentCall = currentCall
        updateCallNotification2()
    }

    /**
     * Reads PowerManager's hidden PROXIMITY_SCREEN_OFF_WAKE_LOCK constant by reflection. On SDK 17
     * or later it checks isWakeLockLevelSupported, otherwise the supported-flag bitmask. Any
     * exception leaves proximityWakeLock null.
     */
    private fun initProximityWakeLock() {
        try {
            // Install CPU sleep on light proximity sensor
            val flagField = PowerManager::class.java.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK")
            val proximityScreenOffWakeLock = flagField.get(null) as Int
            var useProximitySensor: Boolean
            if (AppUtils.isSdkAtLeast(17)) {
                // First 4.2 detection is lockLevel supported method
                val isWakeLockLevelSupportedMethode = powerManager.javaClass.getDeclaredMethod("isWakeLockLevelSupported", Int::class.javaPrimitiveType)
                useProximitySensor = (isWakeLockLevelSupportedMethode.invoke(powerManager, proximityScreenOffWakeLock) as Boolean)
                Logger.debug("Use 4.2 detection way for proximity sensor detection. Result is " + useProximitySensor)
            } else {
                val getSupportedWakeLockFlagsMethod = powerManager.javaClass.getDeclaredMethod("getSupportedWakeLockFlags")
                val supportedFlags = getSupportedWakeLockFlagsMethod.invoke(powerManager) as Int
                Logger.debug("Proxmity flags supported : " + supportedFlags)
                // Infix and binds tighter than !=, so this tests (supportedFlags and level) != 0:
                // true exactly when that level's bit is set.
                useProximitySensor = supportedFlags and proximityScreenOffWakeLock != 0
            }

            if (useProximitySensor) {
                Logger.debug("We can use native screen locker !!")
                proximityWakeLock = powerManager.newWakeLock(proximityScreenOffWakeLock, "CallScreenWakeLock:CallScreenWakeLock")
                // Non-reference-counted, so one release undoes any number of acquires.
                proximityWakeLock?.setReferenceCounted(false)
            }

        } catch (e: Exception) {
            Logger.debug("Impossible to get power manager supported wake lock flags ")
        }

        // Looked up only once a lock exists and only if not already found.
        if (releaseMethod == null && proximityWakeLock != null) {
            try {
                val releaseMethodParams = arrayOfNulls<Class<*>>(1)
                releaseMethodParams[0] = Integer.TYPE
                releaseMethod = proximityWakeLock!!.javaClass.getDeclaredMethod("release", *releaseMethodParams)
            } catch (nsme: Exception) {
                Logger.debug("Impossible to get power manager release with it")
            }

        }
    }

    /**
     * Returns early without overlay permission on Marshmallow and later. Otherwise it replaces any
     * existing overlay with a new one at the top-left, non-focusable so key input goes to the app
     * underneath, and disables proximity locking.
     */
    fun showCallView(videoEnabled: Boolean) {
        var videoEnabled = videoEnabled
        if (PermissionUtils.isMarshmallowOrLater() && !Settings.canDrawOverlays(this)) {
            return
        }

        val core = LinphoneManager.getCoreIfNotDestroyed()
        // Only display video if we're in videoEnabled mode AND not in a conference call
        videoEnabled = !(!videoEnabled || (currentCall != null && currentCall!!.isInConference))
        useVideoLayout = videoEnabled
        removeCallView()
        val inflater = baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        rootView = inflater.inflate(R.layout.view_call, null)

        val type: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TYPE_APPLICATION_OVERLAY on O and later, TYPE_PHONE before.
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE
        }
        val params = WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.TOP or Gravity.LEFT
        params.x = 0
        params.y = 0
        windowManager.addView(rootView, params)

        val llAudioParent = rootView!!.findViewById<View>(R.id.llAudioParent) as LinearLayout
        videoSurface = rootView!!.findViewById<View>(R.id.videoSurface) as SurfaceView
        cameraSurface = rootView!!.findViewById<View>(R.id.videoCaptureSurface) as SurfaceView
        cameraTexture = rootView!!.findViewById<View>(R.id.videoCaptureTexture) as TextureView
        remoteVideoStatusLayout = rootView!!.findViewById<View>(R.id.llRemoteVideoStatus) as LinearLayout
        remoteVideoStatus = rootView!!.findViewById<View>(R.id.tvRemoteVideoStatus) as TextView
        cameraPlaceholderLayout = rootView!!.findViewById<View>(R.id.llVideoCaptureSurfacePlaceHolder) as LinearLayout
        cameraPlaceholder = rootView!!.findViewById<View>(R.id.ivVideoCaptureSurfacePlaceHolder) as ImageView

        // Sizes whichever local preview view is in use, the texture when the feature is disabled
        // and the surface otherwise.
        CallManager.applySizeForRotation(windowManager, 150, 150, true,
                object : CallManager.SizeCallback {
                    override fun onSizeComputed(updatedwidth: Int, updatedHeight: Int) {
                        if (AppUtils.isFeatureDisabled()) {
                            cameraTexture.layoutParams.width = updatedwidth
                            cameraTexture.layoutParams.height = updatedHeight
                        } else {
                            cameraSurface.layoutParams.width = updatedwidth
                            cameraSurface.layoutParams.height = updatedHeight
                        }
                    }
                })
        // All status and placeholder views start hidden. The video branch may show them again.
        cameraPlaceholderLayout.visibility = View.GONE
        cameraPlaceholder.visibility = View.GONE
        remoteVideoStatusLayout.visibility = View.GONE
        remoteVideoStatus.visibility = View.GONE

        if (videoEnabled) {
            llAudioParent.visibility = View.GONE
            videoSurface.visibility = View.VISIBLE
            videoSurface.setZOrderOnTop(false)
            if (AppUtils.isFeatureDisabled()) {
                cameraTexture.visibility = View.VISIBLE
                cameraSurface.visibility = View.GONE
            } else {
                cameraSurface.visibility = View.VISIBLE
                cameraSurface.setZOrderOnTop(true)
                cameraSurface.setZOrderMediaOverlay(true) // Needed to be able to display control layout over
                cameraTexture.visibility = View.GONE
            }
            // The camera preview goes to the surface view unless the texture view is used
            val previewSurface: SurfaceView? = if (!AppUtils.isFeatureDisabled()) cameraSurface else null
            // The AndroidVideoWindowImpl is not kept in a field. Its listener binds the core's
            // video window once the rendering surface is ready.
            if (core != null) {
                val videoWindowListener = object : AndroidVideoWindowImpl.VideoWindowListener {
                    override fun onVideoPreviewSurfaceReady(vw: AndroidVideoWindowImpl, sv: SurfaceView) {
                        if (!AppUtils.isFeatureDisabled()) {
                            core.setPreviewWindow(cameraSurface)
                            cameraSurface = sv
                        }
                    }

                    override fun onVideoPreviewSurfaceDestroyed(vw: AndroidVideoWindowImpl) {
                    }

                    override fun onVideoRenderingSurfaceReady(vw: AndroidVideoWindowImpl, sv: SurfaceView) {
                        // The core renders remote video into this window, and the surface it
                        // reports becomes videoSurface.
                        core.setVideoWindow(vw)
                        videoSurface = sv
                    }

                    override fun onVideoRenderingSurfaceDestroyed(vw: AndroidVideoWindowImpl) {
                    }
                }
                AndroidVideoWindowImpl(videoSurface, previewSurface, videoWindowListener)
                if (AppUtils.isFeatureDisabled()) {
                    // In texture mode the preview is bound only once the SurfaceTexture exists.
                    cameraTexture.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                            if (AppUtils.isFeatureDisabled()) {
                                core.setPreviewWindow(cameraTexture)
                            }
                        }

                        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

                        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                            // Returning false leaves releasing the SurfaceTexture to its owner
                            // instead of the view.
                            return false
                        }

                        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
                    }
                }
                // Resets the core's rotation to 0 for the new overlay.
                core.setDeviceRotation(0)
            }

            if (currentCall != null) {
                // Both helpers read the overlay views, so they run only after the lookups above.
                updateCameraPlaceholder(currentCall!!)
                updateRemoteVideoStatus(currentCall!!)
            }
        } else {
            llAudioParent.visibility = View.VISIBLE
            videoSurface.visibility = View.GONE
            cameraSurface.visibility = View.GONE
            cameraTexture.visibility = View.GONE
            cameraPlaceholderLayout.visibility = View.GONE
            cameraPlaceholder.visibility = View.GONE
            remoteVideoStatusLayout.visibility = View.GONE
            remoteVideoStatus.visibility = View.GONE
            // The chronometer is bound only in the audio layout.
            callTimer = rootView!!.findViewById<View>(R.id.cCall) as Chronometer
            updateCallTimer(currentCall)
        }


        // A tap opens the call screen. Any other touch sequence drags the overlay.
        val gestureDetector = GestureDetector(this, GestureListener())
        rootView?.setOnTouchListener(object : View.OnTouchListener {
            private var initialX: Int = 0
            private var initialY: Int = 0
            private var initialTouchX: Int = 0
            private var initialTouchY: Int = 0
            private var newX: Int = 0
            private var newY: Int = 0

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // On a tap the video views are hidden and the notification's pending intent is
                // sent. If that intent was canceled, an equivalent intent is built and started
                // directly.
                if (gestureDetector.onTouchEvent(event)) {
                    cameraPlaceholderLayout.visibility = View.GONE
                    cameraPlaceholder.visibility = View.GONE
                    remoteVideoStatusLayout.visibility = View.GONE
                    remoteVideoStatus.visibility = View.GONE
                    videoSurface.visibility = View.GONE
                    cameraSurface.visibility = View.GONE
                    cameraTexture.visibility = View.GONE
                    try {
                        notifIntentForeground.send()
                    } catch (e: PendingIntent.CanceledException) {
                        val intent = Intent()
                        intent.setClass(this@FrsipCallService, callScreenActivityClass)
                        if (CallManager.isIncoming(currentCall)) {
                            intent.putExtra("com.welsanor.call.FrsipCallScreenActivity.INCOMING", true)
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }

                    return true
                } else {
                    when (event.action) {

                        MotionEvent.ACTION_DOWN -> {
                            // Records the window and finger positions that later ACTION_MOVE
                            // events measure from.
                            initialX = params.x
                            initialY = params.y
                            initialTouchX = event.rawX.toInt()
                            initialTouchY = event.rawY.toInt()
                            return true
                        }

                        MotionEvent.ACTION_MOVE -> {
                            //Calculate the X and Y coordinates of the view.
                            newX = initialX + (event.rawX.toInt() - initialTouchX)
                            newY = initialY + (event.rawY.toInt() - initialTouchY)
                            params.x = newX
                            params.y = newY
                            //Update the layout with new X & Y coordinates
                            windowManager.updateViewLayout(rootView, params)
                        }
                    }
                }

                // Every touch event is consumed.
                return true
            }
        })

        // Proximity locking stays off until removeCallView sets this back to true.
        sensorEnabled = false
    }


    @Synchronized
    fun releaseWakeLock(flag: Int) {
        if (proximityWakeLock != null && proximityLockHeld) {
            if (releaseMethod != null) {
                try {
                    releaseMethod?.invoke(proximityWakeLock, flag)
                    proximityWakeLock?.release()
                } catch (e: Exception) {
                    Logger.debug("Error calling new release method %s", e)
                }

            }
            proximityLockHeld = false
        }
    }

    @Synchronized
    fun acquireWakeLock() {
        if (proximityWakeLock != null && !proximityLockHeld) {
            proximityWakeLock?.acquire()
            proximityLockHeld = true
        }
    }
}
