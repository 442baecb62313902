package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.welsanor.frsiplibrary.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * Volley JSON request to the profile's REST endpoint for the messaging screens: groups, group
 * members, avatars, attachments, message states, phonebook records and diagnose reports. The HTTP method, path,
 * query and form body all derive from RequestType, as in ApiRequest.
 */
public class ServerRequest extends ApiRequest {

    public enum RequestType {
        GroupCreate, GroupNameUpdate, GroupMemberAdd, GroupMemberRemove, GroupMemberToAdmin,
        GroupAvatarUpdate, UserAvatarUpdate, AttachmentUpload, PhonebookRecordGet, SendDiagnose,
        GetSingleMessagesState, GetGroupMessagesState
    }

    /**
     * The queue only says which session the request belongs to; the caller adds the request to it.
     */
    public ServerRequest(RequestQueue queue, RequestType requestType,
                         Map<String, String> params,
                         Map<String, String> pathParams,
                         Response.Listener<JSONObject> successListener,
                         Response.ErrorListener errorListener) {
        this(MessagingManager.getInstance().getRequestManager(), requestType, params, pathParams,
                successListener, errorListener);
    }

    public ServerRequest(ImageRequestManager requestManager, RequestType requestType,
                         Map<String, String> params,
                         Map<String, String> pathParams,
                         Response.Listener<JSONObject> successListener,
                         Response.ErrorListener errorListener) {
        super(requestManager, prepare(requestType, true),
                buildUrl(requestManager.getContext(), requestType, params, pathParams),
                null, successListener, errorListener);
        // Only POST keeps params for the form body. GET params are already in the URL query.
        if (prepare(requestType, false) == 1) {
            this.params = params;
        }
    }

    /**
     * Returns 1 for POST and 0 for GET; with logRequest the request banner is logged.
     */
    public static int prepare(RequestType requestType, boolean logRequest) {
        int n = requestType == RequestType.PhonebookRecordGet
                || requestType == RequestType.GetSingleMessagesState
                || requestType == RequestType.GetGroupMessagesState ? 0 : 1;
        if (logRequest) {
            Logger.debug("********** Request: " + requestType.name()
                    + " " + (n == 1 ? "(POST)" : "(GET)") + " **********");
        }
        return n;
    }

    public static String buildUrl(Context context, RequestType request,
                                  Map<String, String> params,
                                  Map<String, String> pathParams) {
        String url = getBaseUrl(context) + buildPath(context, request, params, pathParams);
        Logger.debug("Url: " + url);
        return url;
    }

    public static String buildPath(Context context, RequestType request,
                                   Map<String, String> params,
                                   Map<String, String> pathParams) {
        String appUrl = context.getString(R.string.appUrl);
        String path = null;
        // As in ApiRequest, the leading segment names the server action; the HTTP method comes
        // from prepare.
        switch (request) {
            case GroupCreate:
                path = "post/" + appUrl + "/imgroup";
                break;
            case GroupNameUpdate:
                path = "put/" + appUrl + "/imgroup/" + pathParams.get("unique_id");
                break;
            case GroupMemberAdd:
                path = "post/" + appUrl + "/imgroup/" + pathParams.get("unique_id") + "/member";
                break;
            case GroupMemberRemove:
                path = "delete/" + appUrl + "/imgroup/" + pathParams.get("unique_id") + "/member/"
                        + pathParams.get("username");
                break;
            case GroupMemberToAdmin:
                path = "put/" + appUrl + "/imgroup/" + pathParams.get("unique_id") + "/admin/"
                        + pathParams.get("username");
                break;
            case GroupAvatarUpdate:
                path = "post/" + appUrl + "/imgroup/" + pathParams.get("unique_id") + "/avatar";
                break;
            case UserAvatarUpdate:
                path = "post/" + appUrl + "/avatar/" + pathParams.get("username");
                break;
            case AttachmentUpload:
                path = "post/" + appUrl + "/attachment";
                break;
            case PhonebookRecordGet:
                path = "get/" + appUrl + "/phonebook/view/record/" + pathParams.get("id");
                break;
            case SendDiagnose:
                path = "post/" + appUrl + "/diagnose";
                break;
            case GetSingleMessagesState:
                path = "get/" + appUrl + "/message/" + pathParams.get("messageId") + "/state/"
                        + pathParams.get("user");
                break;
            case GetGroupMessagesState:
                path = "get/" + appUrl + "/imgroup/" + pathParams.get("group_id") + "/message/"
                        + pathParams.get("messageId") + "/state";
                break;
        }

        /* optional query parameters for a GET request */
        if (prepare(request, false) == 0 && params != null) {
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                path += isFirst ? "?" : "&";
                isFirst = false;
                path += entry.getKey() + "=" + Uri.encode(entry.getValue());
            }
        }
        return path;
    }

    @Override
    public Map<String, String> getParams() {
        // Only the caller's params go into the form body.
        return params;
    }

    /**
     * Logs the response with the request name. Subclasses override onResponse to act on it.
     */
    public static class JsonResponseListener implements Response.Listener<JSONObject> {
        public RequestType requestType;

        public JsonResponseListener(RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResponse(JSONObject response) {
            Logger.debug("Response(" + requestType.name() + "): " + response.toString());
        }
    }

    /**
     * Logs the error; an invalid token clears it and broadcasts the automatic sign-out.
     */
    public static class ErrorListener extends ApiRequest.ErrorListener {
        public ErrorListener(final Context context, RequestType requestType) {
            super(ImageRequestManager.getInstance(context), requestType.name(), new InvalidTokenCallback() {
                @Override
                public void onInvalidToken() {
                    context.sendBroadcast(new Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST"));
                }
            });
        }
    }
}
