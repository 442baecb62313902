/*
 * Handles a failed participants request by letting the base listener process the error first, then
 * passing the error's message to the callback.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

public final class ParticipantsErrorListener extends InviteRequest.ErrorResponseListener {
    public ParticipantsErrorListener(ConferenceParticipantsFetcher.ParticipantsCallback callback, Context context, ImageRequestManager imageRequestManager, InviteRequest.RequestType requestType, Context context1, ImageRequestManager imageRequestManager1, InviteRequest.RequestType requestType1) {
        // Only the last three arguments reach the superclass; of the first set, callback and
        // requestType are kept.
        super(context1, imageRequestManager1, requestType1);
        this.callback = callback;
        this.requestType = requestType;
    }

    public final ConferenceParticipantsFetcher.ParticipantsCallback callback;
    public final InviteRequest.RequestType requestType;

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (this.callback != null) {
            String message = error.getMessage();
            // A null message becomes an empty string.
            this.callback.onError(message == null ? "" : message);
        }
    }
}
