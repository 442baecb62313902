/*
 * Sends kick requests for a conference. Each public kick method checks its required arguments,
 * puts the conference number and a target into a two-entry map, and passes the map to
 * sendKickRequest. That method wraps the map in an InviteRequest of type KickParticipant, attaches
 * the response and error listeners that report back through KickCallback, and adds the request to
 * the ImageRequestManager obtained for the context.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ConferenceKicker {

    public static final ConferenceKicker INSTANCE = new ConferenceKicker();

    /**
     * The target is the participant identifier itself; callback is not checked and may be null,
     * because both listeners test it before using it.
     */
    public final void kickParticipant(Context context, final String conferenceNumber, String participantIdentifier, KickCallback callback) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(conferenceNumber, "conferenceNumber");
        Intrinsics.checkParameterIsNotNull(participantIdentifier, "participantIdentifier");
        Map<String, String> params = MapsKt.mapOf(
                TuplesKt.to("conferenceNumber", conferenceNumber),
                TuplesKt.to("target", participantIdentifier)
        );

        sendKickRequest(context, params, callback);
    }

    /**
     * The target is the fixed string "users"; kickAll differs only by sending "all".
     */
    public final void kickUsers(Context context, final String conferenceNumber, KickCallback callback) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(conferenceNumber, "conferenceNumber");
        Map<String, String> parameters = MapsKt.mapOf(
                TuplesKt.to("conferenceNumber", conferenceNumber),
                TuplesKt.to("target", "users")
        );

        sendKickRequest(context, parameters, callback);
    }

    public final void kickAll(Context context, final String conferenceNumber, KickCallback callback) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(conferenceNumber, "conferenceNumber");
        Map<String, String> parameters = MapsKt.mapOf(
                TuplesKt.to("conferenceNumber", conferenceNumber),
                TuplesKt.to("target", "all")
        );

        sendKickRequest(context, parameters, callback);
    }

    // Common method to handle the repeated logic of sending the
    // request and handling the errors and responses
    public final void sendKickRequest(Context context, Map<String, String> parameters, final KickCallback callback) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        // All three kick variants share this request type, so only the target value in parameters
        // tells them apart.
        InviteRequest.RequestType requestType = InviteRequest.RequestType.KickParticipant;

        KickResponseListener responseListener =
                new KickResponseListener(callback, requestType, requestType);
        // The same context, queue and type fill both triples of constructor slots, and the
        // listener passes the second triple to its superclass.
        KickErrorListener errorListener =
                new KickErrorListener(callback, context, requestQueue, requestType, context, requestQueue, requestType);

        requestQueue.addRequest(new InviteRequest(
                requestQueue,
                requestType,
                null,
                parameters,
                responseListener,
                errorListener
        ));
    }

    /**
     * onSuccess runs only when the reply's success flag is true. onError runs for a false flag, an
     * unreadable reply or a request error, and gets an empty string when there is no message.
     */
    public interface KickCallback {
        void onSuccess();
        void onError(String errorMessage);
    }
}
