package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

/**
 * Volley request for one meet-me conference action. The action picks the HTTP method and the URL
 * path; urlParams fill the conference number into the path, params travel in the query string
 * (GET) or as a form body (POST and PUT).
 */
public final class InviteRequest extends ApiRequest {
    public static final InviteRequest.Companion Companion = new InviteRequest.Companion();

    public InviteRequest(ImageRequestManager queue, RequestType requestType, Map<String, String> params, Map<String, String> urlParams, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(queue, Companion.getHttpMethod(requestType), Companion.buildUrl(queue.getContext(), requestType, params, urlParams), null, listener, errorListener);
        // GET params are already in the URL query.
        if (Companion.getHttpMethod(requestType) != 0) {
            this.params = params;
        }
    }

    public static final class Companion {
        /**
         * 0 is GET, 1 POST and 2 PUT, as Volley numbers them.
         */
        public int getHttpMethod(RequestType requestType) {
            switch (requestType) {
                case GetConferenceList:
                case GetConferenceParticipants:
                    return 0;
                case InviteParticipant:
                case KickParticipant:
                    return 1;
                default:
                    return 2;
            }
        }

        public String buildUrl(Context context, RequestType requestType, Map<String, String> params, Map<String, String> urlParams) {
            String conferenceNumber = urlParams != null ? urlParams.get("conferenceNumber") : null;
            String path;
            switch (requestType) {
                case GetConferenceList:
                    path = "get/meetme/conference";
                    break;
                case GetConferenceParticipants:
                    path = "get/meetme/conference/" + conferenceNumber + "/participants";
                    break;
                case InviteParticipant:
                    path = "post/meetme/conference/" + conferenceNumber + "/invite";
                    break;
                case MuteParticipant:
                    path = "put/meetme/conference/" + conferenceNumber + "/mute";
                    break;
                case KickParticipant:
                    // The target (a participant's identifier, "users" or "all") is part of the path.
                    path = "post/meetme/conference/" + conferenceNumber + "/kick/" + urlParams.get("target");
                    break;
                case LockConference:
                    path = "put/meetme/conference/" + conferenceNumber + "/lock";
                    break;
                default:
                    path = "put/meetme/conference/" + conferenceNumber + "/pin";
                    break;
            }
            // Query string only for GET actions, in the map's iteration order.
            if (getHttpMethod(requestType) == 0 && params != null) {
                boolean first = true;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    path = path + (first ? "?" : "&") + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                    first = false;
                }
            }
            String url = ApiRequest.getBaseUrl(context) + path;
            Logger.debug("Url: " + url);
            return url;
        }
    }

    /**
     * Only logs the response with the action name. Subclasses override onResponse to act on it.
     */
    public static class JsonResponseListener implements Response.Listener<JSONObject> {
        public final RequestType requestType;

        public JsonResponseListener(RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResponse(JSONObject response) {
            Logger.debug("Response(" + requestType.name() + "): " + response.toString());
        }
    }

    /**
     * Error listener tagged with the action name. It hands the error to an ApiRequest.ErrorListener,
     * which on an invalid token clears it and this broadcasts the automatic sign-out intent.
     */
    public static class ErrorResponseListener implements Response.ErrorListener {
        private final ApiRequest.ErrorListener tokenErrorListener;

        public ErrorResponseListener(final Context context, ImageRequestManager queue, RequestType requestType) {
            tokenErrorListener = new ApiRequest.ErrorListener(queue, requestType.name(), new ApiRequest.ErrorListener.InvalidTokenCallback() {
                @Override
                public void onInvalidToken() {
                    context.sendBroadcast(new Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST"));
                }
            });
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            tokenErrorListener.onErrorResponse(error);
        }
    }

    public enum RequestType {
        GetConferenceList,
        GetConferenceParticipants,
        InviteParticipant,
        MuteParticipant,
        KickParticipant,
        LockConference,
        ChangePassword
    }
}
