/*
 * Places outgoing calls in one of two ways: through the Linphone SIP core after optionally
 * fetching and registering an account, or by handing a cleaned-up address to a call service or a
 * presence screen. An instance runs a chain of steps. prepareCall shows the mobile-data warning,
 * checkAccount asks the listener whether to request credentials, chooseCallType lets the user pick
 * from listener-supplied options, and startCall either registers the fetched credentials and dials
 * once registration succeeds, or dials directly. Each dial resolves the destination through the
 * listener and goes through confirmGsmCall, whose GsmCallCheck blocks while another outgoing call
 * is still ringing. The companion's static entry points try this internet path first and otherwise
 * fall back to the GSM-confirmation route.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

import com.welsanor.call.LinphoneManager
import com.welsanor.call.R
import com.welsanor.call.custom.views.AddressText
import com.welsanor.call.healthcare.activities.GetPresenceActivity

import org.linphone.core.LinphoneCall
import org.linphone.core.LinphoneCore
import org.linphone.core.LinphoneCoreException
import org.linphone.core.LinphoneProxyConfig

/**
 * Coordinates one call. Destination data is fixed in the constructor, while fetched credentials
 * build up in mutable fields between asynchronous steps. number is preferred over fallbackNumber,
 * and view anchors the call-type popup, with the window's decor view used when it is null.
 */
class CallMaker(
    private val activity: Activity,
    private val number: String?,
    private val fallbackNumber: String?,
    private val server: String,
    private val displayName: String,
    private val callback: CallMakerListener,
    private val context: Context,
    private val view: View?
) {

    /**
     * Reasons passed to CallMakerListener.onCallFailed; within this class only NoAccount,
     * AcquireAccountFailed, RegistrationFailed and InvalidDestination are raised.
     */
    enum class CallError {
        Unknown, CellularDisabled, NoAccount, InvalidAccount, AcquireAccountFailed, RegistrationFailed, NoCallOption, InvalidDestination
    }

    private val callerTag = "CallMaker"

    private var accountName: String? = null
    /**
     * Set from the account-request result. A non-null userName together with a non-null password
     * makes startCall register before dialing, and a non-null userName alone makes dial watch call
     * state for cleanup.
     */
    private var userName: String? = null
    private var password: String? = null
    /**
     * Held in a field so the anonymous listener can remove itself from the core once registration
     * settles; null while no registration is pending.
     */
    private var registrationListener: CallEvents.RegistrationListener? = null
    private var callStateListener: CallEvents.CallStateListener? = null

    /**
     * Continues to checkAccount only from the onProceed callback, so the chain stops unless
     * NetworkUtils calls it.
     */
    fun checkCellular() {
        Logger.debug("checkCellular")
        requestMobileDataPermission(object : NetworkUtils.ProceedCallback {
            override fun onProceed() {
                this@CallMaker.checkAccount()
            }
        })
    }

    /**
     * Entry point of the call chain; it does no more than checkCellular.
     */
    fun prepareCall() {
        Logger.debug("prepareCall")
        checkCellular()
    }

    fun setAccountName(accountName: String?) {
        this.accountName = accountName
    }

    /**
     * Runs on the UI thread because it is reached from asynchronous account callbacks and builds a
     * PopupMenu. An empty option list dials at once with call type -1. Otherwise the chosen item's
     * position becomes the call type: with ActivityCallListener's options, picking the second
     * entry gives 1, which its isVideoCall treats as video.
     */
    private fun chooseCallType() {
        Logger.debug("chooseCallType")
        activity.runOnUiThread {
            val items = callback.getCallTypeOptions(this@CallMaker, CallManager.shouldShowVideoUi(context))
            when {
                items.isEmpty() -> startCall(-1)
                else -> {
                    val popup = PopupMenu(context, view ?: activity.window.decorView)
                    items.forEach { popup.menu.add(it) }
                    popup.setOnMenuItemClickListener {
                        // Items are added without IDs and in array order, so scanning the menu for
                        // the clicked item yields its position in the options array.
                        startCall((0 until popup.menu.size()).map { i -> popup.menu.getItem(i) }.indexOf(it))
                        true
                    }
                    popup.show()
                }
            }
        }
    }

    /**
     * Fails with NoAccount when the core has no default proxy config and the listener forbids a
     * fallback. When the listener wants an account, credentials are requested asynchronously;
     * otherwise the raw number, or an empty string if it is null, goes straight to
     * placeCallOrPrompt.
     */
    private fun checkAccount() {
        Logger.debug("checkAccount")
        val call = LinphoneManager.getCore()
        val config = call.defaultProxyConfig
        if (config == null && !callback.isAccountFallbackAllowed()) {
            callback.onCallFailed(CallError.NoAccount)
            Logger.error("Config is null and should not acquire account. Call failed.")
            return
        }
        if (callback.shouldAcquireAccount())
            Sip.Companion.requestCall(
                context, number, fallbackNumber,
                object : Sip.AccountListener {
                    override fun onSuccess(accountName: String?, username: String?, password: String?) {
                        // Without an existing proxy config, the fetched username and password are
                        // the only way to register, so both are required. With a config present,
                        // missing credentials just mean dialing without registration.
                        if (config == null && (username == null || password == null)) {
                            callback.onCallFailed(CallError.AcquireAccountFailed)
                            return
                        }
                        setAccountName(accountName)
                        this@CallMaker.userName = username
                        this@CallMaker.password = password
                        // A fallback destination skips the type picker and dials with call type
                        // -1.
                        if (fallbackNumber != null) {
                            startCall(-1)
                        } else {
                            chooseCallType()
                        }
                    }

                    override fun onError() {
                        callback.onCallFailed(CallError.AcquireAccountFailed)
                    }
                }
            )
        else
            placeCallOrPrompt(activity, number ?: "", displayName)
    }

    /**
     * Registers the credentials on the configured server and defers dialing until the core reports
     * the state of that same proxy config. Does nothing when either credential is null. A failed
     * registration clears every SIP account, not only the new one.
     */
    fun registerAccount(user: String?, password: String?, callType: Int) {
        Logger.debug("registerAccount")
        if (user != null && password != null) {
            val config = LinphoneManager.getInstance().registerSipAccount(user, password, server, true)
            if (config == null) {
                callback.onCallFailed(CallError.RegistrationFailed)
                return
            }
            registrationListener = object : CallEvents.RegistrationListener {
                override fun onRegistrationStateChanged(proxyConfig: LinphoneProxyConfig?, state: LinphoneCore.RegistrationState?) {
                    // State changes for other accounts are ignored, so only the config returned by
                    // registerSipAccount can trigger a dial or a failure.
                    if (proxyConfig != config) return
                    when (state) {
                        LinphoneCore.RegistrationState.RegistrationOk -> {
                            // The listener is removed before dial, so a later state change for
                            // this config cannot dial a second time.
                            LinphoneManager.removeCoreListener(registrationListener)
                            registrationListener = null
                            dial(callType)
                        }
                        LinphoneCore.RegistrationState.RegistrationFailed -> {
                            LinphoneManager.removeCoreListener(registrationListener)
                            registrationListener = null
                            callback.onCallFailed(CallError.RegistrationFailed)
                            LinphoneManager.getInstance().clearAllSipAccounts()
                        }
                        else -> {
                        }
                    }
                }
            }
            LinphoneManager.addCoreListener(registrationListener)
        }
    }

    /**
     * Resolves the destination through the listener, preferring number over fallbackNumber. An
     * empty result, including the case with no destination at all, fails with InvalidDestination.
     * Call types -1 and 0 are never video; positive types are left to the listener.
     */
    private fun dial(callType: Int) {
        Logger.debug("dial")
        val destNumber = if (number != null)
            callback.resolveNumber(number, callType)
        else if (fallbackNumber != null)
            callback.resolveGroupNumber(fallbackNumber, callType)
        else
            ""
        if (destNumber.isEmpty()) {
            callback.onCallFailed(CallError.InvalidDestination)
            return
        }
        val isVideoCall = callType > 0 && callback.isVideoCall(callType)
        // The AddressText view only carries the text, display name and server into confirmGsmCall.
        val number = AddressText(context, null as AttributeSet?)
        number.displayedName = displayName
        number.setText(destNumber)
        number.server = server

        confirmGsmCall(context, number, isVideoCall)
        // After a fetched account is used, this listener clears all SIP accounts once a call from
        // that user errors or ends and no calls remain.
        if (userName != null) {
            callStateListener = object : CallEvents.CallStateListener {
                override fun onCallStateChanged(call: LinphoneCall, state: LinphoneCall.State?, message: String?) {
                    val callLog = call.callLog
                    // Calls are matched by the caller user name in the call log, so calls from
                    // other accounts are ignored.
                    if (callLog.from.userName != userName || state == null) return
                    if (state == LinphoneCall.State.Error || state == LinphoneCall.State.CallEnd) {
                        val lc = LinphoneManager.getCore()
                        // Cleanup waits until the core reports zero calls; while other calls are
                        // active the listener stays registered for later events.
                        if (lc.callsNb == 0) {
                            LinphoneManager.getInstance().clearAllSipAccounts()
                            LinphoneManager.removeCoreListener(callStateListener)
                            callStateListener = null
                        }
                    }
                }
            }
            LinphoneManager.addCoreListener(callStateListener)
        }
    }

    /**
     * Registration happens only when both credentials were fetched; otherwise the existing default
     * account dials.
     */
    private fun startCall(callType: Int) {
        if (userName != null && password != null) {
            registerAccount(userName, password, callType)
            return
        }

        dial(callType)
    }

    /**
     * Passes the roaming and mobile-data string and preference resources to NetworkUtils; the
     * callback decides whether the chain continues.
     */
    fun requestMobileDataPermission(callback: NetworkUtils.ProceedCallback) =
        NetworkUtils.showDataWarningDialog(activity,
            R.string.roaming_call, R.string.data_call, R.string.pref_roaming_data_for_call, R.string.pref_mobile_data_for_call, callback)

    /**
     * Listener used by tryInternetCall. It offers audio and video choices only when internet
     * calling and video UI are both enabled, and treats type 1 as video. It shows a toast on
     * failure and resolves group numbers to an empty string, which dial turns into
     * InvalidDestination. It fetches accounts exactly when internet calling is supported.
     */
    class ActivityCallListener(private val activity: Activity) : CallMakerListener {

        override fun getCallTypeOptions(callMaker: CallMaker, showVideo: Boolean): Array<String> =
            when (AppBuild.isInternetCallSupported() && showVideo) {
                true -> arrayOf(
                    activity.getString(R.string.audio_call),
                    activity.getString(R.string.video_call)
                )
                false -> arrayOf()
            }

        override fun isVideoCall(callType: Int): Boolean =
            callType == 1

        override fun onCallFailed(reason: CallError) {
            Logger.error("CallMaker failed with reason:$reason")
            Toast.makeText(activity, R.string.call_failed, Toast.LENGTH_SHORT).show()
        }

        override fun resolveGroupNumber(groupId: String, callType: Int): String = ""

        override fun resolveNumber(phoneNumber: String, callType: Int): String = phoneNumber

        override fun shouldAcquireAccount(): Boolean = AppBuild.isInternetCallSupported()

        override fun isAccountFallbackAllowed(): Boolean = AppBuild.isInternetCallSupported()
    }

    /**
     * Runs after the GSM check. It requires CallManager to be ready, refuses while another
     * outgoing call is in its init, progress, ringing or early-media state, normalizes the number,
     * then sends it either to GetPresenceActivity or to the call service.
     */
    class GsmCallCheck(private val context: Context, private val address: AddressText, private val isVideo: Boolean) : CallManager.GsmCallCallback {

        override fun onSuccess() {
            when {
                CallManager.isReadyForCalls() -> {
                    val call = LinphoneManager.getCore()
                    if (call != null) {
                        val liveCalls = CallUtils.getCallsInStates(
                            call,
                            listOf(
                                LinphoneCall.State.OutgoingInit,
                                LinphoneCall.State.OutgoingProgress,
                                LinphoneCall.State.OutgoingRinging,
                                LinphoneCall.State.OutgoingEarlyMedia
                            ))
                        if (liveCalls.isNotEmpty()) {
                            Toast.makeText(context, context.getString(R.string.cant_make_call_when_another_call_is_ringing), Toast.LENGTH_LONG).show()
                            return
                        }
                    }

                    var cleanedNumber = address.text.toString()
                    // Voicemail, conference names and the logTag value skip normalization and are
                    // passed on unchanged.
                    if (cleanedNumber != VoicemailHelper.instance.voicemailNumber && !cleanedNumber.startsWith("Conference-") && cleanedNumber != logTag) {
                        // Strip blanks and brackets; dashes are only removed before the "@" part
                        cleanedNumber = cleanedNumber.trim { it <= ' ' }.replace(" ", "").replace("(", "").replace(")", "")
                        // Example: "(555) 12-34@sip-host" becomes "5551234@sip-host", so dashes in
                        // the domain part survive.
                        if (cleanedNumber.contains("@")) {
                            // The domain substring keeps the leading "@", so appending it rebuilds
                            // the full address.
                            val domain = cleanedNumber.substring(cleanedNumber.indexOf("@"), cleanedNumber.length)

                            val number = cleanedNumber.substring(0, cleanedNumber.indexOf("@"))

                            cleanedNumber = number.replace("-", "") + domain
                        } else {
                            cleanedNumber = cleanedNumber.replace("-", "")
                        }
                        address.setText(cleanedNumber)
                    }

                    // When presence is supported, the number, name and isVideo go to
                    // GetPresenceActivity instead of the call service.
                    if (AppBuild.isPresenceSupported()) {
                        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is
                        // not an Activity.
                        val presenceIntent = Intent(context, GetPresenceActivity::class.java)
                        presenceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_FROM_BACKGROUND)
                        presenceIntent.putExtra("com.welsanor.call.healthcare.activities.GetPresenceActivity.NUMBER", address.text.toString())
                        presenceIntent.putExtra("com.welsanor.call.healthcare.activities.GetPresenceActivity.DISPLAY_NAME", address.displayedName)
                        presenceIntent.putExtra(GetPresenceActivity.IS_VIDEO, isVideo)
                        context.startActivity(presenceIntent)
                    } else
                        startCallService(context, address, isVideo)
                }
                else -> {
                    // Reached when CallManager is not ready for calls; the user only sees a toast,
                    // and nothing is retried.
                    Logger.debug("Outgoing failed.")
                    Toast.makeText(context, "Outgoing call failed. Please try again", Toast.LENGTH_LONG).show()
                }
            }
        }

        /**
         * Called when the cellular call could not be ended; the dialog only informs the user, and
         * its OK button just dismisses it.
         */
        override fun onError() {
            val alertBuilder = AlertDialog.Builder(context)
            alertBuilder.setTitle(R.string.gsm_call_end_failed)
            alertBuilder.setMessage(context.getString(R.string.please_end_your_gsm_call_first_start_call))
            alertBuilder.setPositiveButton(R.string.ok, DismissClickListener)
            val alert = alertBuilder.create()
            alert.show()
        }

        object DismissClickListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) =
                dialog.dismiss()
        }
    }

    /**
     * Dialog handler that routes to startVideoCall, which itself tries the internet path first.
     */
    class VideoCallClickListener(private val activity: Activity, private val number: String, private val displayName: String) :
        DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            startVideoCall(activity, number, displayName)
        }
    }

    /**
     * Audio counterpart that routes to callWithName.
     */
    class AudioCallClickListener(private val activity: Activity, private val number: String, private val displayName: String) :
        DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            callWithName(activity, number, displayName)
        }
    }

    companion object CallMakerCompanion {

        /**
         * Backing value for logTag, which GsmCallCheck compares against to skip number
         * normalization.
         */
        private var TAG = "Call-Pulling"

        val logTag: String
            @JvmStatic
            get() = TAG

        /**
         * Returns without showing a dialog while the activity is finishing. The positive button
         * starts audio and the negative button starts video.
         */
        fun showCallTypeDialog(activity: Activity, audioCallListener: DialogInterface.OnClickListener, videoCallListener: DialogInterface.OnClickListener) {
            if (activity.isFinishing) return
            val alertBuilder = AlertDialog.Builder(activity)
            alertBuilder.setTitle(activity.getString(R.string.choose_call_type))
            alertBuilder.setCancelable(true)
            alertBuilder.setPositiveButton(activity.getString(R.string.call_audio), audioCallListener)
            alertBuilder.setNegativeButton(activity.getString(R.string.button_video), videoCallListener)
            alertBuilder.show()
        }

        @JvmStatic
        fun placeSimpleCall(activity: Activity, number: String) {
            callWithName(activity, number, "")
        }

        /**
         * Returns false with no side effects when internet calling is unsupported. Otherwise it
         * builds a CallMaker with no fallback number and no anchor view, starts its chain and
         * returns true at once, before any outcome is known, so true only means the call was
         * handed off.
         */
        fun tryInternetCall(activity: Activity, number: String, displayName: String?): Boolean =
            when (AppBuild.isInternetCallSupported()) {
                false -> false
                else -> {
                    val server = ProfileStore.getHost(activity)
                    val listener = ActivityCallListener(activity)
                    val safeDisplayName = if (displayName != null) displayName else ""
                    val callMaker = CallMaker(activity, number, null, server, safeDisplayName, listener, activity, null)
                    callMaker.prepareCall()
                    true
                }
            }

        /**
         * Goes through startVideoCall with an empty display name.
         */
        fun callNumber(activity: Activity, number: String) {
            startVideoCall(activity, number, "")
        }

        @JvmStatic
        fun callWithName(activity: Activity, number: String, displayName: String) {
            if (!tryInternetCall(activity, number, displayName)) {
                val address = AddressText(activity, null as AttributeSet?)
                address.setText(number)
                address.displayedName = displayName
                confirmGsmCall(activity, address, false)
            }
        }

        /**
         * Decision order: conference names go to callWithName, then the internet path is tried,
         * then a video call starts directly when video UI is on, and only otherwise does the user
         * choose audio or video in a dialog.
         */
        private fun placeCallOrPrompt(activity: Activity, number: String, displayName: String) {
            if (CallManager.isConferenceName(number)) {
                callWithName(activity, number, displayName)
                return
            }

            if (tryInternetCall(activity, number, displayName)) return

            if (CallManager.shouldShowVideoUi(activity)) {
                callNumber(activity, number)
                return
            }

            showCallTypeDialog(activity, AudioCallClickListener(activity, number, displayName), VideoCallClickListener(activity, number, displayName))

        }

        @JvmStatic
        fun startVideoCall(activity: Activity, number: String, displayName: String) {
            if (tryInternetCall(activity, number, displayName))
                return

            val callManager = CallManager.getInstance()
            callManager.setPeerDisplayName(number, "video_accepted")

            setH264Enabled(true)

            val address = AddressText(activity, null as AttributeSet?)
            address.setText(number)
            address.displayedName = displayName
            confirmGsmCall(activity, address, true)
        }

        /**
         * Does nothing when the core is destroyed or has no H264 payload type; a
         * LinphoneCoreException from enabling is only printed.
         */
        fun setH264Enabled(enabled: Boolean) {
            val lc = LinphoneManager.getCoreIfNotDestroyed()
            val h264 = lc?.findPayloadType("H264")
            if (h264 != null)
                try {
                    lc.enablePayloadType(h264, enabled)
                } catch (e: LinphoneCoreException) {
                    e.printStackTrace()
                }
        }

        /**
         * Every dial path in this class ends here: GsmCallCheck is handed to
         * CallManager.endGsmCallThenRun with prompt and button text, and it reports through
         * onSuccess or onError.
         */
        fun confirmGsmCall(context: Context, address: AddressText, isVideo: Boolean) {
            CallManager.endGsmCallThenRun(context,
                    context.getString(R.string.start_call_while_gsm_is_active),
                    context.getString(R.string.proceed),
                    GsmCallCheck(context, address, isVideo))
        }

        @JvmStatic
        fun startCallService(context: Context, address: AddressText, isVideo: Boolean) {
            val callManager = CallManager.getInstance()
            val startCallIntent = Intent(context, callManager.serviceClass)
            startCallIntent.action = "com.welsanor.call.service.FrsipCallService.OUTGOING_CALL"
            startCallIntent.putExtra("com.welsanor.call.service.FrsipCallService.OUTGOING_CALL_NUMBER", address.text.toString())
            startCallIntent.putExtra("com.welsanor.call.service.FrsipCallService.IS_VIDEO_CALL", isVideo)
            startCallIntent.putExtra("com.welsanor.call.service.FrsipCallService.DISPLAY_NAME", address.displayedName)
            if (address.server.isNotEmpty())
                startCallIntent.putExtra("com.welsanor.call.service.FrsipCallService.SERVER", address.server)

            if (Build.VERSION.SDK_INT >= 26)
                context.startForegroundService(startCallIntent)
            else
                context.startService(startCallIntent)
        }
    }

    /**
     * Hooks that shape the chain: options define call types by index, the resolve methods map the
     * destination for each call type, and the two account flags control fetching and fallback.
     */
    interface CallMakerListener {
        fun getCallTypeOptions(callMaker: CallMaker, showVideo: Boolean): Array<String>
        fun onCallFailed(reason: CallError)
        fun resolveNumber(phoneNumber: String, callType: Int): String
        fun isVideoCall(callType: Int): Boolean
        fun shouldAcquireAccount(): Boolean
        fun resolveGroupNumber(groupId: String, callType: Int): String
        fun isAccountFallbackAllowed(): Boolean
    }
}
