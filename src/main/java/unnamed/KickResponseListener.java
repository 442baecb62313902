/*
 * Turns a kick request's JSON reply into a KickCallback outcome after the base
 * JsonResponseListener has handled it. A "success" value of true calls onSuccess and false calls
 * onError with an empty string. A field that getBoolean cannot read raises JSONException, whose
 * message goes to onError instead.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class KickResponseListener extends InviteRequest.JsonResponseListener {

    /**
     * Only notifyListenType reaches the superclass; requestType is kept in type.
     */
    public KickResponseListener(ConferenceKicker.KickCallback callback, InviteRequest.RequestType requestType, InviteRequest.RequestType notifyListenType) {
        super(notifyListenType);
        this.callback = callback;
        this.type = requestType;
    }

    @Override
    public void onResponse(JSONObject response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        super.onResponse(response);
        try {
            boolean success = response.getBoolean("success");
            if (success) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    // A false flag carries no message here, so the callback gets "".
                    callback.onError("");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                String message = e.getMessage();

                if (message == null) {
                    message = "";
                }

                callback.onError(message);
            }
        }
    }

    public final ConferenceKicker.KickCallback callback;
    public final InviteRequest.RequestType type;
}
