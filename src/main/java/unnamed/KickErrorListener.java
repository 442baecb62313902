/*
 * Handles a failed kick request. It lets the base InviteRequest.ErrorResponseListener process the
 * VolleyError first, then passes the error's message to the KickCallback, using an empty string
 * when the message is null.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;
import kotlin.jvm.internal.Intrinsics;

public final class KickErrorListener extends InviteRequest.ErrorResponseListener {
    /**
     * Only the last three arguments reach the superclass. callback and requestType are kept;
     * context and queue are not.
     */
    public KickErrorListener(ConferenceKicker.KickCallback callback, Context context, ImageRequestManager queue, InviteRequest.RequestType requestType,
                             Context requestContext, ImageRequestManager requestQueue, InviteRequest.RequestType notifyListenType) {
        super(requestContext, requestQueue, notifyListenType);
        this.callback = callback;
        this.type = requestType;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Intrinsics.checkParameterIsNotNull(error, "error");
        super.onErrorResponse(error);
        // A null callback is allowed, and the base handling has already run.
        if (callback != null) {
            String message = error.getMessage();
            if (message == null) {
                message = "";
            }

            callback.onError(message);
        }

    }
    public final ConferenceKicker.KickCallback callback;
    public final InviteRequest.RequestType type;
}
