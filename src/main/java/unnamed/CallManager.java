/*
 * Keeps process-wide call state for the SIP calling layer, along with static helpers around the
 * Linphone core. The single instance from getInstance holds maps keyed by call id: linked peers,
 * accept, conference, hold and recording flags, messages and display names. It also holds mute,
 * camera and timestamp values that callers set and read. initialize must run first, because it
 * stores the service and call-screen classes behind the guarded getters and sets the static
 * appContext that isPausedInCall reads. The static helpers classify LinphoneCall states, build
 * display names from call logs, addresses and contacts, and size video views to a 4:3 ratio. They
 * also place or answer calls, optionally ending a cellular call first through a confirmation
 * dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.android.internal.telephony.ITelephony;
import com.welsanor.call.FrsipCallScreenActivity;
import com.welsanor.call.LinphoneManager;
import com.welsanor.call.R;
import com.welsanor.call.service.FrsipCallService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallLog;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import androidx.appcompat.app.AlertDialog;

public class CallManager {

    /**
     * Links each call id to its partner call id, stored as "to:<id>" on the ongoing call and
     * "from:<id>" on the held call; linkPeers writes both entries and removePeer deletes both.
     */
    public Map<String, String> peerMap = new HashMap<>();
    /**
     * Per call id accept decision; getAcceptFlag treats an id with no entry as accepted (true).
     */
    public Map<String, Boolean> acceptFlags = new HashMap<>();
    public Map<String, String> messages = new HashMap<>();
    /**
     * Per call id conference marker; getConferenceFlag reads an id with no entry as false.
     */
    public Map<String, Boolean> conferenceFlags = new HashMap<>();
    /**
     * Per call id hold marker; getHoldFlag reads an id with no entry as false.
     */
    public Map<String, Boolean> holdFlags = new HashMap<>();
    /**
     * Display names keyed by peer; getDisplayName returns an empty string for a peer with no
     * entry.
     */
    public Map<String, String> displayNames = new HashMap<>();
    /**
     * Set by initialize; getServiceClass and getCallScreenClass throw IllegalStateException while
     * this is false.
     */
    public boolean initialized = false;
    public Class<? extends FrsipCallService> serviceClass;
    public Class<? extends FrsipCallScreenActivity> callScreenClass;
    /**
     * Per call id recording marker; getRecordingFlag reads an id with no entry as false.
     */
    public Map<String, Boolean> recordingFlags = new HashMap<>();

    /**
     * Held by this manager through setCurrentCall, separate from the core's own current call that
     * refreshCallParams reads.
     */
    public LinphoneCall currentCall;
    public boolean micMuted = false;

    /**
     * Returns the shared CallStateHelper, whose applyCallParams fills call parameters for
     * placeCall and refreshCallParams.
     */
    public static CallStateHelper getCallHelper() {
        return CallStateHelper.getInstance();
    }

    /**
     * Initialize the CallManager
     *
     * @param service     The FrsipCallService class to use
     * @param callService The FrsipCallScreenActivity class to use
     */
    public void initialize(Context context,
                           Class<? extends FrsipCallService> service,
                           Class<? extends FrsipCallScreenActivity> callService) {
        this.serviceClass = service;
        this.callScreenClass = callService;
        this.initialized = true;
        // Stored in the static field so that static helpers such as isPausedInCall can read
        // preferences without a Context argument; it stays null until this runs.
        this.appContext = context;
    }

    public void setCurrentCall(LinphoneCall currentCall) {
        this.currentCall = currentCall;
    }

    public LinphoneCall getCurrentCall() {
        return currentCall;
    }

    /**
     * Names the remote party as recorded in the call's log, choosing the from or to address by
     * direction; see getLogDisplayName.
     */
    public static String getCallDisplayName(Context context, LinphoneCall call) {
        return getLogDisplayName(context, call.getCallLog());
    }

    /**
     * Unlike getCallDisplayName, this goes through the contact lookup and may set the display name
     * on the call's remote address.
     */
    public static String getRemoteDisplayName(Context context, LinphoneCall call) {
        return resolveDisplayName(context, call.getRemoteAddress());
    }

    public static String getAddressDisplayName(Context context, LinphoneAddress address) {
        String displayName = address.getUserName();
        // Addresses on a raw IPv4 domain, or on the configured primary or backup host, show just
        // the user part; any other domain goes through CallUtils.getSipDisplayName.
        if (AppUtils.isValidIpv4(address.getDomain())
                || address.getDomain().equals(ProfileStore.getHost(context))
                || address.getDomain().equals(ProfileStore.getBackupHost(context))) {
            return displayName;
        }
        return CallUtils.getSipDisplayName(address);
    }

    public static String getConferenceName(String conferenceId) {
        // Prefixes the id, so getConferenceName("42") gives "IMConference-42", which
        // isConferenceName then recognizes.
        return "IMConference-" + conferenceId;
    }

    public static boolean isConferenceName(String lalias) {
        // Matches the prefix anywhere in the alias, not only at its start.
        return lalias.contains("IMConference-");
    }

    public static boolean shouldVibrate(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to vibrating when the preference has never been set.
        return sharedPreferences.getBoolean(context.getString(R.string.pref_vibrate_for_call), true);
    }

    public static boolean shouldShowVideoUi(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Off by default; both the preference and the permission from
        // AppUtils.getMessagePermission must hold.
        return sharedPreferences.getBoolean(context.getString(R.string.pref_enable_disable_video_ui), false)
                && AppUtils.getMessagePermission(context).isGranted();
    }

    public static void setSizeFourByThree(Activity activity, int size, int min, SizeCallback callback) {
        // Passes isFixed as false, so the result depends on the current display rotation.
        applySizeForRotation(activity.getWindowManager(), size, min, false, callback);
    }

    /**
     * Apply the physical pixel size for 4:3 ratio
     */
    public static void applySizeForRotation(
            WindowManager windowManager,
            int size,
            int min,
            boolean isFixed,
            SizeCallback callback
    ) {
        int localSize = size;
        int localMin = min;
        // Divides before multiplying, so min 300 gives 400, but min 100 gives 33 * 4 = 132 because
        // the remainder is dropped.
        int smallSize = (int) (((long) localMin / 3L) * 4L);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();

        // Rotations 1 and 3 are the 90 and 270 degree (landscape) values. In portrait, or when
        // fixed, size becomes 4/3 of min: size 600 and min 300 yield callback(300, 400). In
        // landscape, min becomes 4/3 of size instead: the same inputs yield callback(800, 600).
        if (isFixed || (rotation != 1 && rotation != 3)) {
            localSize = smallSize;
        } else {
            localMin = (int) (((long) localSize / 3L) * 4L);
        }

        // Nothing is returned, so a null callback simply discards the computed pair.
        if (callback != null) {
            callback.onSizeComputed(localMin, localSize);
        }
    }

    public static String getLogDisplayName(
            Context context,
            LinphoneCallLog callLog
    ) {
        // Incoming calls are named after the caller (from); every other direction is named after
        // the callee (to).
        LinphoneAddress baseAddress = callLog.getDirection() == CallDirection.Incoming
                ? callLog.getFrom()
                : callLog.getTo();

        return getAddressDisplayName(context, baseAddress);
    }

    public static String resolveDisplayName(
            Context context,
            LinphoneAddress address
    ) {
        String displayName = address.getUserName();
        // On older Android versions the IMCall- prefix is stripped only from the fallback name;
        // the contact lookup below still uses the raw user name.
        if (AppBuild.isOldAndroid() && displayName.contains("IMCall-")) {
            String digit = displayName.replace("IMCall-", "");
            displayName = digit;
        }
        ContactDatabase contactDatabase = new ContactDatabase(context);
        // A non-empty name from the app's own contact database is set on the address; otherwise
        // CallUtils.resolveContactName is asked to resolve the name using the system content
        // resolver.
        String contactName = contactDatabase.getNameByNumber(address.getUserName());

        if (contactName != null && contactName.length() != 0) {
            address.setDisplayName(contactName);
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            CallUtils.resolveContactName(context, address, contentResolver);
        }

        address.getDisplayName();
        String addressDisplayName = address.getDisplayName();
        // Prefers the address display name, possibly just set above, over the user-name fallback;
        // both results pass through AppUtils.decodeUrl.
        if (addressDisplayName != null && !(addressDisplayName.length() == 0)) {
            return AppUtils.decodeUrl(address.getDisplayName());
        } else {
            return AppUtils.decodeUrl(displayName);
        }
    }

    public static boolean isIncoming(LinphoneCall call) {
        // True only for a non-null call still ringing in, either IncomingReceived or incoming
        // early media.
        return call != null
                && (call.getState() == org.linphone.core.LinphoneCall.State.IncomingReceived
                || call.getState() == org.linphone.core.LinphoneCall.State.CallIncomingEarlyMedia);
    }

    public static boolean isOutgoing(LinphoneCall call) {
        // Outgoing before the remote side rings (OutgoingInit or OutgoingProgress); the ringing
        // states belong to isOutgoingRinging.
        return call != null
                && (call.getState() == org.linphone.core.LinphoneCall.State.OutgoingInit
                || call.getState() == org.linphone.core.LinphoneCall.State.OutgoingProgress);
    }

    public static boolean isOutgoingRinging(LinphoneCall call) {
        return call != null
                && (call.getState() == org.linphone.core.LinphoneCall.State.OutgoingRinging
                || call.getState() == org.linphone.core.LinphoneCall.State.OutgoingEarlyMedia);
    }

    public static boolean isConnected(LinphoneCall call) {
        // Only the Connected state counts; a call whose streams are running is not included, see
        // isStreaming.
        return call != null
                && (call.getState() == org.linphone.core.LinphoneCall.State.Connected);
    }

    public static boolean isActive(LinphoneCall call) {
        // Established calls, including paused, pausing and resuming ones; ringing and ended states
        // are excluded.
        return call != null
                && (call.getState() == org.linphone.core.LinphoneCall.State.Connected
                || call.getState() == org.linphone.core.LinphoneCall.State.StreamsRunning
                || call.getState() == org.linphone.core.LinphoneCall.State.Paused
                || call.getState() == org.linphone.core.LinphoneCall.State.PausedByRemote
                || call.getState() == org.linphone.core.LinphoneCall.State.Pausing
                || call.getState() == org.linphone.core.LinphoneCall.State.Resuming);
    }

    public static boolean isStreaming(LinphoneCall call) {
        return call != null
                && call.getState() == org.linphone.core.LinphoneCall.State.StreamsRunning;
    }

    public static boolean isEnded(LinphoneCall call) {
        // Terminal states; removeCallPeers uses this check to decide when to drop the peer links.
        return call != null
                && (call.getState() == org.linphone.core.LinphoneCall.State.CallEnd
                || call.getState() == org.linphone.core.LinphoneCall.State.Error
                || call.getState() == org.linphone.core.LinphoneCall.State.CallReleased);
    }

    /**
     * Accept a call, with video only when the remote side offers it and video is available locally
     */
    public static void acceptCall(Context context, LinphoneCall call) {
        LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
        // Returns silently when the core is gone, which leaves the call unanswered.
        if (core == null) return;

        LinphoneCallParams params = core.createCallParams(null);

        // Video is accepted only if the remote offer has video and the manager is set to
        // auto-accept video. Any missing piece, including a null call or null remote params, gives
        // an audio-only answer.
        boolean acceptWithVideo = call != null
                && call.getRemoteParams() != null
                && call.getRemoteParams().getVideoEnabled()
                && LinphoneManager.isInstanceCreated()
                && LinphoneManager.getInstance().isAutoAcceptVideo();

        if (acceptWithVideo) {
            params.setVideoEnabled(true);
        } else {
            params.setVideoEnabled(false);
        }

        LinphoneManager.getInstance().acceptCall(call, params);
    }

    /**
     * check if there are existing gsm call or conference call return true if yes
     */
    public static boolean isBusy(Context context) {

        LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
        boolean isLinphoneBusy = false;
        if (core != null) {
            // Any active SIP call makes the device busy.
            List<?> activeCalls = CallUtils.getActiveCalls(core);

            if (activeCalls.size() > 0) {
                isLinphoneBusy = true;
            }
        }

        boolean isSystemBusy = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            // A ringing or off-hook cellular call also counts, and the two checks are combined
            // with OR.
            if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                isSystemBusy = true;
            }
        }
        return isLinphoneBusy || isSystemBusy;
    }

    public static boolean isReadyForCalls() {
        // True only when the manager exists, its core is not destroyed and the core reports the
        // network as reachable; each failing case logs its reason.
        boolean isManagerInstantiated = LinphoneManager.isInstanceCreated();
        boolean isNetworkReachable = false;
        if (isManagerInstantiated && LinphoneManager.getCoreIfNotDestroyed() != null) {
            if (!LinphoneManager.getCoreIfNotDestroyed().isNetworkReachable()) {
                Logger.log("App not ready for calls. Linphone's networkReachable is still false");
            } else {
                isNetworkReachable = true;
            }
        } else {
            Logger.log("App not ready for calls. LinphoneManager is not yet instanciated");
        }
        return isNetworkReachable;
    }

    /**
     * Check if a LinphoneCall is paused in linphone core
     */
    public static boolean isPausedInCall(
            LinphoneCore core,
            LinphoneCall call
    ) {
        boolean isPaused = false;
        boolean isInConference;
        boolean inConference;

        // Reads the preference through the static appContext, so initialize must have run before
        // this is called.
        boolean isServerConference = AppUtils.isServerSideConferenceEnabled(appContext);

        // Server-side conferences are detected through CallUtils and the participant list;
        // otherwise the core's local conference state is used.
        if (isServerConference) {
            isInConference = CallUtils.isConferenceCall(call);
            inConference = CallUtils.getConferenceParticipants(core).size() > 0;
        } else {
            isInConference = call != null && call.isInConference();
            inConference = core.isInConference();
        }

        // A null call is never reported as paused, although the conference checks above still run
        // for it.
        if (call != null) {
            // A conference call counts as paused when the user is not currently in that
            // conference, meaning there are no participants or the core is outside its local
            // conference.
            if (isInConference) {
                if (!inConference) {
                    isPaused = true;
                }
            } else {
                // A plain call counts as paused in Paused, PausedByRemote or Pausing; Resuming
                // does not count.
                if (call.getState() == org.linphone.core.LinphoneCall.State.Paused
                        || call.getState() == org.linphone.core.LinphoneCall.State.PausedByRemote
                        || call.getState() == org.linphone.core.LinphoneCall.State.Pausing) {
                    isPaused = true;
                }
            }
        }

        return isPaused;
    }

    public static List<LinphoneCall> getConferenceCalls(LinphoneCore core) {
        // Returns the same active-call list from CallUtils that isBusy and hasConferenceCalls
        // count.
        return CallUtils.getActiveCalls(core);
    }

    /**
     * Check if gsm call is currently active. Return true if yes
     *
     * @return boolean
     */
    public static boolean isGsmCallActive(Context context) {
        TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both count as active.
        return phoneManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /*
     * Look if gsm is active then ends it, then run callback
     */
    public static void endGsmCallThenRun(
            Context context,
            String message,
            String answerText,
            final GsmCallCallback callback
    ) {
        TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getITelephony is a hidden method of TelephonyManager, so it is looked up by
            // reflection on the runtime class and made accessible; the dialog button later uses
            // the ITelephony it returns.
            Class cls = Class.forName(phoneManager.getClass().getName());
            Method method = cls.getDeclaredMethod("getITelephony");
            method.setAccessible(true);
            final ITelephony telephony = (ITelephony) method.invoke(phoneManager);

            // Only a ringing or off-hook cellular call brings up the dialog; otherwise the
            // callback succeeds right away.
            boolean isGsmThere = phoneManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
                    || phoneManager.getCallState() == TelephonyManager.CALL_STATE_RINGING;

            if (isGsmThere) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(R.string.gsm_call_in_progress);
                alertDialog.setMessage(message);
                // Only a positive button is set, so dismissing the dialog any other way calls
                // neither callback and the pending action never runs.
                alertDialog.setPositiveButton(answerText, (dialog, which) -> {
                    dialog.dismiss();
                    try {
                        // endCall is also invoked by reflection; on success the caller may
                        // proceed, while any exception or missing method reports onError.
                        ITelephony.class.getMethod("endCall").invoke(telephony);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError();
                        }
                    } catch (NoSuchMethodError e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
                AlertDialog alertDialog2 = alertDialog.create();
                alertDialog2.show();
            } else {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

        } catch (Exception e) {
            // If the reflective lookup itself fails, the caller still gets onSuccess, so the SIP
            // action goes ahead without the cellular call being ended.
            e.printStackTrace();
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (NoSuchMethodError e) {
            // NoSuchMethodError is an Error rather than an Exception, so it needs its own catch;
            // it too ends in onSuccess.
            e.printStackTrace();
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    public static void answerWithGsmCheck(
            Context context,
            LinphoneCall call,
            CallActionCallback callback
    ) {
        // Answers the SIP call only once any cellular call has been ended or is absent; a failure
        // to end it is reported as onDecline and the SIP call is not answered.
        endGsmCallThenRun(
                context,
                context.getString(R.string.answer_call_while_gsm_is_active),
                context.getString(R.string.answer),
                new GsmCallCallback() {
                    @Override
                    public void onSuccess() {
                        acceptCall(context, call);
                        if (callback != null) {
                            callback.onAccept();
                        }
                    }

                    @Override
                    public void onError() {
                        if (callback != null) {
                            callback.onDecline();
                        }
                    }
                }
        );
    }

    public void placeCall(LinphoneAddress address, boolean withVideo) throws LinphoneCoreException {
        // Uses LinphoneManager.getCore rather than getCoreIfNotDestroyed, and lets
        // LinphoneCoreException from the core propagate to the caller.
        LinphoneCore core = LinphoneManager.getCore();
        if (core == null) return;

        LinphoneCallParams params = core.createCallParams(null);
        // CallStateHelper fills the params first, so video stays on only if the helper enabled it
        // and the caller also asked for it.
        getCallHelper().applyCallParams(core, params);

        if (withVideo && params.getVideoEnabled()) {
            params.setVideoEnabled(true);
        } else {
            params.setVideoEnabled(false);
        }

        // An address with no display name gets its user name as the display name before the
        // invite.
        if (address.getDisplayName() == null) {
            address.setDisplayName(address.getUserName());
        }

        core.inviteAddressWithParams(address, params);
    }

    /**
     * Check if linphone core has any active calls
     */
    public static boolean hasConferenceCalls() {
        boolean hasCalls = false;
        // Applies the same test as the Linphone half of isBusy: true when any active call exists,
        // whatever its conference state.
        LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();

        if (core != null) {
            int callsCount = CallUtils.getActiveCalls(core).size();
            if (callsCount > 0) {
                hasCalls = true;
            }
        }

        return hasCalls;
    }

    public void refreshCallParams() {
        // The work runs on a new background thread, so this returns before the core is updated and
        // reports no outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LinphoneCore core = LinphoneManager.getCore();
                if (core == null) return;

                // Acts on the core's current call, not on this manager's currentCall field.
                LinphoneCall call = core.getCurrentCall();
                if (call == null) return;

                // Starts from a copy of the call's current params and overlays the helper's
                // settings before updateCall applies them to the call.
                LinphoneCallParams params = call.getCurrentParamsCopy();
                CallManager.getCallStateHelper().applyCallParams(core, params);

                core.updateCall(call, params);
            }
        }).start();
    }

    /**
     * Check if CallManager is already initialized. Throws a IllegalStateException if false.
     */
    public Class<? extends FrsipCallService> getServiceClass() {
        if (!this.initialized) {
            throw new IllegalStateException("CallManager not yet initialized. Initialize it first to use this feature");
        }
        return serviceClass;
    }

    /**
     * Check if CallManager is already initialized. Throws a IllegalStateException if false.
     */
    public Class<? extends FrsipCallScreenActivity> getCallScreenClass() {
        if (!this.initialized) {
            throw new IllegalStateException("CallManager not yet initialized. Initialize it first to use this feature");
        }
        return callScreenClass;
    }

    public void setPeerDisplayName(String peer, String displayName) {
        this.displayNames.put(peer, displayName);
    }

    public String getDisplayName(String peer) {
        // Gives an empty string for a peer with no entry.
        String name = "";
        if (displayNames.containsKey(peer)) {
            name = displayNames.get(peer);
        }
        return name;
    }

    /**
     * remove peer associated with dialogId (callID)
     */
    public void removePeer(String dialogId) {
        // An unknown id is ignored.
        if (!hasPeer(dialogId)) return;

        String peerName = peerMap.get(dialogId);
        String token;

        // The stored value names the partner id, so removing both keys unlinks the pair in one
        // call. After linkPeers("A", "B"), removePeer("A") strips "to:" to get "B" and removes
        // both entries.
        if (peerName.contains("from:")) {
            token = peerName.replace("from:", "");  // Get the number/username attached to the call
        } else {
            token = peerName.replace("to:", "");  // Get the number/username attached to the call
        }

        this.peerMap.remove(dialogId);
        this.peerMap.remove(token);
    }

    /**
     * return the number/username attached to a call
     */
    public String getPeerName(String dialogId) {
        // The prefix to strip is chosen by isIncomingPeerFlag; the id must already be in peerMap,
        // since a missing entry gives null from get.
        boolean incomingPeer = isIncomingPeerFlag(dialogId);
        String peerName;

        if (incomingPeer) {
            peerName = peerMap.get(dialogId).replace("from:", "");
        } else {
            peerName = peerMap.get(dialogId).replace("to:", "");
        }

        return peerName;
    }

    public String getPeer(String callId) {
        return this.peerMap.get(callId);
    }

    public boolean hasPeer(String callId) {
        return this.peerMap.get(callId) != null;
    } // if get != null. then has peers

    /**
     * Link two calls to each other: the first gets "to:" the second, the second gets "from:" the first
     */
    public void linkPeers(String onGoingCall, String heldCall) {
        // Both directions are written, so either id can later find and remove the other.
        this.peerMap.put(onGoingCall, "to:" + heldCall);
        this.peerMap.put(heldCall, "from:" + onGoingCall);
    }

    public boolean isIncomingPeerFlag(String peer) {
        // Detect this call. Is it an incoming call?
        if (hasPeer(peer)) {
            return this.peerMap.get(peer).contains("from:");
        }
        return false;
    }

    public void removeCallPeers(LinphoneCall call) {
        // Only ended calls are unlinked, keyed by the call id from the call log.
        if (isEnded(call)) {
            removePeer(call.getCallLog().getCallId());
        }
    }

    public void removeAcceptFlag(String callID) {
        if (acceptFlags.containsKey(callID)) acceptFlags.remove(callID);
    }

    public void setAcceptFlag(String callID, boolean flag) {
        acceptFlags.put(callID, flag);
    }

    public Boolean getAcceptFlag(String callID) {
        // An id with no entry counts as accepted.
        if (acceptFlags.containsKey(callID)) {
            return acceptFlags.get(callID);
        } else return true;
    }

    public void clearAcceptFlags() {
        acceptFlags.clear();
    }

    public void setMessage(String key, String message) {
        messages.put(key, message);
    }

    public String getMessage(String key) {
        // A key with no entry reads as an empty string.
        if (messages.containsKey(key)) {
            return messages.get(key);
        } else return "";
    }

    public void removeMessage(String key) {
        if (messages.containsKey(key)) messages.remove(key);
    }

    public void clearMessages() {
        messages.clear();
    }

    public Boolean getConferenceFlag(String callID) {
        // An id with no entry is not treated as a conference call.
        if (conferenceFlags.containsKey(callID)) {
            return conferenceFlags.get(callID);
        } else return false;
    }

    public void removeConferenceFlag(String key) {
        if (conferenceFlags.containsKey(key)) conferenceFlags.remove(key);
    }

    public void setConferenceFlagValue(String key, boolean isConference) {
        conferenceFlags.put(key, isConference);
    }

    public void clearConferenceFlags() {
        conferenceFlags.clear();
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void setMicMuted(boolean micMuted) {
        this.micMuted = micMuted;
    }

    public void setHoldFlag(String key, boolean bool) {
        holdFlags.put(key, bool);
    }

    public Boolean getHoldFlag(String key) {
        // An id with no entry is not treated as on hold.
        if (holdFlags.containsKey(key)) {
            return holdFlags.get(key);
        } else return false;
    }

    public void clearHoldFlags() {
        holdFlags.clear();
    }

    public void removeDisplayName(String key) {
        if (displayNames.containsKey(key)) {
            displayNames.remove(key);
        }
    }

    public void clearDisplayNames() {
        displayNames.clear();
    }

    public static CallStateHelper getCallStateHelper() {
        return getCallHelper();
    }

    public static Context appContext;
    public boolean cameraOff = false;

    public boolean isCameraOff() {
        return cameraOff;
    }

    public void setCameraOff(boolean value) {
        cameraOff = value;
    }

    /**
     * Remove the hold flag of a call id
     */
    public void removeHoldFlag(String call) {
        if (holdFlags.containsKey(call)) holdFlags.remove(call);
    }

    public static final synchronized CallManager getInstance() {
        // Lazy singleton; synchronized so that concurrent first calls still create one instance.
        // The maps it holds are plain HashMaps with no locking of their own.
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    } // gets instance of callManager

    public static CallManager instance;

    public void setRecordingFlag(String call, boolean flag) {
        recordingFlags.put(call, flag);
    }

    public Boolean getRecordingFlag(String call) {
        // An id with no entry is not treated as recording.
        if (recordingFlags.containsKey(call)) {
            return recordingFlags.get(call);
        } else return false;
    }

    public void removeRecordingFlag(String call) {
        if (recordingFlags.containsKey(call)) recordingFlags.remove(call);
    }

    public void clearRecordingFlags() {
        recordingFlags.clear();
    }


    public long timestamp = 0;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Receives the adjusted pair from applySizeForRotation in (min, size) order.
     */
    public interface SizeCallback {
        void onSizeComputed(int min, int size);
    }

    /**
     * Reported by answerWithGsmCheck: onAccept after the SIP call is accepted, onDecline when the
     * cellular call could not be ended.
     */
    public interface CallActionCallback {
        void onDecline();

        void onAccept();
    }

    /**
     * onSuccess means no cellular call blocks the action (none was present, it was ended, or the
     * lookup failed); onError means ending it failed.
     */
    public interface GsmCallCallback {
        void onError();

        void onSuccess();
    }
}
