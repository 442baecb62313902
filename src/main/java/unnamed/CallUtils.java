package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.widget.ImageView;

import com.welsanor.call.LinphoneManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * Call lists and call state shared by the call service, the call screens and LinphoneManager.
 * A null core has no calls. It also keeps the calls waiting to be paused and the DVC dump
 * settings.
 */
public final class CallUtils {
    /**
     * Calls put on hold whose pause has not completed; a call that starts streaming again while
     * in this set is paused once more.
     */
    public static final Set<LinphoneCall> callsPendingPause = new HashSet<>();
    public static String dvcLogDumpFile = "";
    public static boolean dvcLogDumpEnabled;
    public static String dvcStateDumpFile = "";
    public static boolean dvcStateDumpEnabled;
    /** Call ids of the calls the call screen shows with video. */
    public static final Set<String> videoCalls = new HashSet<>();
    public static boolean inServerConference;
    /** Call ids of the calls the calls list merged into the server-side conference. */
    public static final Set<String> serverConferenceCalls = new HashSet<>();
    /** Call ids of the calls whose merge INFO was sent already. */
    public static final Set<String> mergeRequestedCalls = new HashSet<>();

    private CallUtils() {
    }

    public static List<LinphoneCall> getCalls(LinphoneCore core) {
        if (core == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(core.getCalls()));
    }

    public static List<LinphoneCall> getAllCalls(LinphoneCore core) {
        return getCalls(core);
    }

    public static List<LinphoneCall> getCallsInStates(LinphoneCore core, Collection<LinphoneCall.State> states) {
        List<LinphoneCall> result = new ArrayList<>();
        for (LinphoneCall call : getCalls(core)) {
            if (states.contains(call.getState())) {
                result.add(call);
            }
        }
        return result;
    }

    /**
     * Connected, streaming, paused and transitional calls; see CallManager.isActive.
     */
    public static List<LinphoneCall> getActiveCalls(LinphoneCore core) {
        List<LinphoneCall> result = new ArrayList<>();
        for (LinphoneCall call : getCalls(core)) {
            if (CallManager.isActive(call)) {
                result.add(call);
            }
        }
        return result;
    }

    public static List<LinphoneCall> getConnectedCalls(LinphoneCore core) {
        return getCallsInStates(core, Arrays.asList(LinphoneCall.State.Connected, LinphoneCall.State.StreamsRunning));
    }

    /**
     * Calls of the running core whose media is flowing.
     */
    public static List<LinphoneCall> getRunningCalls() {
        return getCallsInStates(LinphoneManager.getCore(), Arrays.asList(LinphoneCall.State.StreamsRunning));
    }

    /**
     * Calls of a server-side conference ("IMConference-" user names) whose media is flowing.
     */
    public static List<LinphoneCall> getConferenceParticipants(LinphoneCore core) {
        List<LinphoneCall> result = new ArrayList<>();
        for (LinphoneCall call : getConnectedCalls(core)) {
            if (isConferenceCall(call)) {
                result.add(call);
            }
        }
        return result;
    }

    public static boolean isConferenceCall(LinphoneCall call) {
        return call != null && call.getRemoteAddress() != null
                && CallManager.isConferenceName(call.getRemoteAddress().getUserName());
    }

    /**
     * Calls that have not ended yet, ringing ones included, oldest first (the call screen's list).
     */
    public static List<LinphoneCall> activeCalls(LinphoneCore core) {
        List<LinphoneCall> result = new ArrayList<>();
        for (LinphoneCall call : getCalls(core)) {
            LinphoneCall.State state = call.getState();
            if (state != LinphoneCall.State.CallEnd && state != LinphoneCall.State.CallReleased
                    && state != LinphoneCall.State.Error) {
                result.add(call);
            }
        }
        return result;
    }

    /**
     * Calls joined in the core's own (local) conference.
     */
    public static List<LinphoneCall> conferenceCalls(LinphoneCore core) {
        List<LinphoneCall> result = new ArrayList<>();
        for (LinphoneCall call : getCalls(core)) {
            if (call.isInConference()) {
                result.add(call);
            }
        }
        return result;
    }

    public static List<LinphoneCall> pausedCalls(LinphoneCore core) {
        return getCallsInStates(core, Arrays.asList(LinphoneCall.State.Paused));
    }

    /**
     * The more-calls screen's lists. With the core's own conference (phone), the active calls are the ones
     * joined in it (the conference page) and the held ones are the other live calls (the calls page); with
     * server-side conference (tablet) the conference is the server's "IMConference-" calls.
     */
    public static List<LinphoneCall> getPhoneActiveCalls(LinphoneCore core) {
        return conferenceCalls(core);
    }

    public static List<LinphoneCall> getPhoneHeldCalls(LinphoneCore core) {
        List<LinphoneCall> result = new ArrayList<>();
        for (LinphoneCall call : getActiveCalls(core)) {
            if (!call.isInConference()) {
                result.add(call);
            }
        }
        return result;
    }

    public static List<LinphoneCall> getTabletActiveCalls(LinphoneCore core) {
        return getConferenceParticipants(core);
    }

    public static List<LinphoneCall> getTabletHeldCalls(LinphoneCore core) {
        List<LinphoneCall> result = new ArrayList<>();
        for (LinphoneCall call : getActiveCalls(core)) {
            if (!isConferenceCall(call)) {
                result.add(call);
            }
        }
        return result;
    }

    /**
     * Whether some call is on hold on this side.
     */
    public static boolean isAnyCallHeld(Context context, LinphoneCore core) {
        return !pausedCalls(core).isEmpty();
    }

    public static LinphoneCall findCallById(LinphoneCore core, String callId) {
        for (LinphoneCall call : getCalls(core)) {
            if (call.getCallLog() != null && call.getCallLog().getCallId().equals(callId)) {
                return call;
            }
        }
        return null;
    }

    public static boolean isSameCall(LinphoneCall call, LinphoneCall other) {
        return call != null && other != null
                && call.getCallLog().getCallId().equals(other.getCallLog().getCallId());
    }

    public static boolean isRemoteOnHold(Context context, LinphoneCall call) {
        return call != null && call.getState() == LinphoneCall.State.PausedByRemote;
    }

    /**
     * Connected, streaming, paused or in a transition between those (see CallManager.isActive).
     */
    public static boolean isCallEstablished(LinphoneCall call) {
        return CallManager.isActive(call);
    }

    public static boolean isCallRunning(LinphoneCall call) {
        return call != null && call.getState() == LinphoneCall.State.StreamsRunning;
    }

    /**
     * Whether the call screen shows video for the call, by call id; set when video is accepted,
     * requested or declined.
     */
    public static synchronized void setVideoState(LinphoneCall call, boolean video) {
        if (call == null || call.getCallLog() == null) {
            return;
        }
        if (video) {
            videoCalls.add(call.getCallLog().getCallId());
        } else {
            videoCalls.remove(call.getCallLog().getCallId());
        }
    }

    public static synchronized boolean hasVideo(LinphoneCall call) {
        return call != null && call.getCallLog() != null && videoCalls.contains(call.getCallLog().getCallId());
    }

    /**
     * Video is blocked without the call permissions (type 4) or while the remote side asks for
     * low bandwidth.
     */
    public static boolean isVideoBlocked(Context context, LinphoneCall call) {
        return !PermissionUtils.hasPermissionsForType(context, 4)
                || (call != null && call.getRemoteParams() != null && call.getRemoteParams().isLowBandwidthEnabled());
    }

    /**
     * A call is secure when the core encrypts its media.
     */
    public static boolean isSecure(LinphoneCall call) {
        LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
        return call != null && core != null && core.getMediaEncryption() != null
                && core.getMediaEncryption() != LinphoneCore.MediaEncryption.None;
    }

    /**
     * The server-side conference is entered by resuming its calls and left by pausing them.
     */
    public static synchronized boolean isInServerConference() {
        return inServerConference;
    }

    public static synchronized void enterServerConference(LinphoneCore core) {
        for (LinphoneCall call : getCalls(core)) {
            if (isConferenceCall(call) && call.getState() == LinphoneCall.State.Paused) {
                core.resumeCall(call);
            }
        }
        inServerConference = true;
    }

    public static synchronized void leaveServerConference(LinphoneCore core) {
        for (LinphoneCall call : getConferenceParticipants(core)) {
            core.pauseCall(call);
        }
        inServerConference = false;
    }

    public static synchronized void clearServerConference() {
        inServerConference = false;
    }

    /**
     * The calls list with server-side conference: every call but the conference's own
     * ("IMConference-") calls, which the conference tab shows.
     */
    public static List<LinphoneCall> getServerSideCalls(LinphoneCore core) {
        List<LinphoneCall> result = new ArrayList<>();
        for (LinphoneCall call : getCalls(core)) {
            if (!isConferenceCall(call)) {
                result.add(call);
            }
        }
        return result;
    }

    private static String callId(LinphoneCall call) {
        return call == null || call.getCallLog() == null ? null : call.getCallLog().getCallId();
    }

    public static synchronized boolean isInServerConference(LinphoneCall call) {
        return serverConferenceCalls.contains(callId(call));
    }

    public static synchronized void joinServerConference(LinphoneCall call) {
        if (callId(call) != null) {
            serverConferenceCalls.add(callId(call));
            inServerConference = true;
        }
    }

    /**
     * Takes the call out of the server-side conference and holds it.
     */
    public static void removeFromServerConference(LinphoneCall call) {
        synchronized (CallUtils.class) {
            serverConferenceCalls.remove(callId(call));
        }
        LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
        if (core != null) {
            core.pauseCall(call);
        }
    }

    /**
     * The calls of the running core merged into the server-side conference.
     */
    public static List<LinphoneCall> getConferenceParticipants() {
        List<LinphoneCall> result = new ArrayList<>();
        for (LinphoneCall call : getCalls(LinphoneManager.getCoreIfNotDestroyed())) {
            if (isInServerConference(call)) {
                result.add(call);
            }
        }
        return result;
    }

    /**
     * Holds the calls still merged and leaves the server-side conference.
     */
    public static void leaveServerConference() {
        LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
        for (LinphoneCall call : getConferenceParticipants()) {
            if (core != null) {
                core.pauseCall(call);
            }
        }
        synchronized (CallUtils.class) {
            serverConferenceCalls.clear();
            inServerConference = false;
        }
    }

    public static synchronized void setMergeRequested(LinphoneCall call, boolean requested) {
        if (requested) {
            mergeRequestedCalls.add(callId(call));
        } else {
            mergeRequestedCalls.remove(callId(call));
        }
    }

    /**
     * A call whose merge INFO was sent once gets no second one.
     */
    public static synchronized boolean shouldSkipMergeInfo(LinphoneCall call) {
        return call == null || mergeRequestedCalls.contains(callId(call));
    }

    /**
     * A held call waits in callsPendingPause until its pause completes; taking it off hold drops
     * it from there so it is not paused again when its streams run.
     */
    public static synchronized void setOnHold(LinphoneCall call, boolean hold) {
        if (hold) {
            callsPendingPause.add(call);
        } else {
            callsPendingPause.remove(call);
        }
    }

    public static boolean isSpeakerOn(LinphoneCall call) {
        LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
        return call != null && core != null && core.isSpeakerEnabled();
    }

    /**
     * The first paused call, to resume once the shown call or conference ends.
     */
    public static LinphoneCall findCallToResume(LinphoneCore core) {
        List<LinphoneCall> paused = pausedCalls(core);
        return paused.isEmpty() ? null : paused.get(0);
    }

    public static synchronized void onCallPausing(LinphoneCall call) {
        callsPendingPause.add(call);
    }

    public static synchronized void onCallPaused(LinphoneCall call) {
        callsPendingPause.remove(call);
    }

    public static synchronized void onStreamsRunning(LinphoneCall call) {
        callsPendingPause.remove(call);
    }

    public static synchronized Set<LinphoneCall> getCallsPendingPause() {
        return new HashSet<>(callsPendingPause);
    }

    public static synchronized void clearCallState() {
        callsPendingPause.clear();
        serverConferenceCalls.clear();
        mergeRequestedCalls.clear();
    }

    /**
     * Forgets every per-call state, as after sign-out.
     */
    public static void reset() {
        clearCallState();
    }

    public static void setDvcLogDumpFile(String file) {
        dvcLogDumpFile = file;
    }

    public static void setDvcLogDumpEnabled(boolean enabled) {
        dvcLogDumpEnabled = enabled;
    }

    public static void setDvcStateDumpFile(String file) {
        dvcStateDumpFile = file;
    }

    public static void setDvcStateDumpEnabled(boolean enabled) {
        dvcStateDumpEnabled = enabled;
    }

    public static String getDvcStateDumpFile() {
        return dvcStateDumpFile;
    }

    /**
     * The user part of a SIP URI such as "sip:alice@host" (without "sip:" and the domain).
     */
    public static String getUserName(String sipUri) {
        String user = sipUri.startsWith("sip:") ? sipUri.substring(4) : sipUri;
        int at = user.indexOf('@');
        return at >= 0 ? user.substring(0, at) : user;
    }

    public static boolean hasUserName(String sipUri) {
        return sipUri != null && getUserName(sipUri).length() > 0 && sipUri.indexOf('@') > 0;
    }

    public static int dpToPx(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Shows the picture at the uri, or the default picture when there is none.
     */
    public static void loadPicture(Context context, ImageView imageView, Uri uri, int defaultRes) {
        if (uri == null) {
            imageView.setImageResource(defaultRes);
        } else {
            imageView.setImageURI(uri);
        }
    }

    /**
     * The address as user@domain, the form shown for users of other domains.
     */
    public static String formatAddress(LinphoneAddress address) {
        return address.getUserName() + "@" + address.getDomain();
    }

    /**
     * The address's own display name, else user@domain.
     */
    public static String getSipDisplayName(LinphoneAddress address) {
        String displayName = address.getDisplayName();
        if (displayName != null && displayName.length() > 0) {
            return displayName;
        }
        return formatAddress(address);
    }

    /**
     * Sets the name of the phone contact whose number is the address's user name as the
     * address's display name; without a match, or without access to the contacts, nothing
     * changes.
     */
    public static void resolveContactName(Context context, LinphoneAddress address, ContentResolver resolver) {
        String name = queryPhoneLookup(resolver, address.getUserName(), ContactsContract.PhoneLookup.DISPLAY_NAME);
        if (name != null && name.length() > 0) {
            address.setDisplayName(name);
        }
    }

    /**
     * The photo of the phone contact whose number is the address's user name, or null.
     */
    public static Uri findPictureUri(Context context, LinphoneAddress address, ContentResolver resolver) {
        String uri = queryPhoneLookup(resolver, address.getUserName(), ContactsContract.PhoneLookup.PHOTO_URI);
        return uri == null ? null : Uri.parse(uri);
    }

    public static String queryPhoneLookup(ContentResolver resolver, String number, String column) {
        if (number == null || number.length() == 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = resolver.query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no permission to read the contacts, or no contacts provider
            Logger.warn("contact lookup failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
