/*
 * Requests a conference's participant list through one shared instance. It builds a
 * GetConferenceParticipants request whose only parameter is the conference number and pairs it
 * with one listener that parses the reply and one that reports failures. Both listeners report to
 * the caller's callback, and the request is then queued on the request manager for the given
 * context.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * use volley to fetch participants of a conference
 */
public final class ConferenceParticipantsFetcher {
    /**
     * Each response ends in onSuccess with the parsed list or onError with a message, which is an
     * empty string rather than null when none exists.
     */
    public interface ParticipantsCallback {
        void onSuccess(ArrayList<Participant> participants);
        void onError(String errorMessage);
    }

    public static final ConferenceParticipantsFetcher INSTANCE = new ConferenceParticipantsFetcher();

    public final void fetchParticipants(Context context, String conferenceNumber, ParticipantsCallback callback) {
        ImageRequestManager frsipRequestQueue = ImageRequestManager.getInstance(context);
        InviteRequest.RequestType requestType = InviteRequest.RequestType.GetConferenceParticipants;
        Map<String, String> params = MapsKt.mapOf(TuplesKt.to("conferenceNumber", conferenceNumber));
        Object companion = InviteRequest.Companion;
        // Each listener receives the request type twice, passing one copy to its superclass and
        // keeping the other.
        InviteRequest inviteRequest = new InviteRequest(frsipRequestQueue,
                requestType,
                null,
                params,
                new ParticipantsResponseListener(callback, requestType, requestType),
                new ParticipantsErrorListener(callback, context, frsipRequestQueue, requestType, context, frsipRequestQueue, requestType));
        frsipRequestQueue.addRequest(inviteRequest);
    }
}
