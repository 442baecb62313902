/*
 * Builds Volley requests for switchboard settings actions. The constructor checks its arguments
 * and asks SettingsRequestHelper for the HTTP method: Volley's 0 (GET) for the three read actions
 * and 1 (POST) for the rest. It also gets the URL, which is the base URL plus an action path.
 * params are kept as form fields only for method 1, because for method 0 the helper has already
 * put them in the query string. getHeaders adds content type, user agent, app token and a
 * timestamp in seconds, logging each one. Nested types supply a logging response listener, an
 * error listener that broadcasts an automatic sign-out on an invalid token, and the action enum.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONObject;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsRequest
extends ApiRequest {
    /**
     * Stateless helper shared by every request, created in the static block below.
     */
    public static final SettingsRequestHelper HELPER;
    /**
     * The key used to look up the GetPickupNeighbour extension in pathParams. It is a mutable
     * static, so a new value affects every later path built.
     */
    public static String EXTENSION_KEY;
    public final String logTag;

    public SettingsRequest(ImageRequestManager queue, SettingsAction settingsAction, Map<String, String> params, Map<String, String> pathParams, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The checks and the context lookup sit inside the super arguments as static calls,
        // because super must come first. resolveHttpMethod logs here and is silent below, so each
        // request logs its banner once.
        super(checkArguments(queue, settingsAction, listener, errorListener), HELPER.resolveHttpMethod(settingsAction, true), HELPER.buildUrl(checkContext(queue), settingsAction, params, pathParams), null, listener, errorListener);
        String string = SettingsRequest.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(string, "SettingsRequest::class.java.simpleName");
        this.logTag = string;
        // Only method-1 actions assign this.params here. A GetSchedule request leaves it alone,
        // and the values only reach the server through the query string.
        if (HELPER.resolveHttpMethod(settingsAction, false) == 1) {
            this.params = params;
        }
    }

    // Validates the arguments before they are handed to the superclass constructor.
    private static final ImageRequestManager checkArguments(ImageRequestManager manager, SettingsAction settingsAction, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        Intrinsics.checkNotNullParameter(manager, "queue");
        Intrinsics.checkNotNullParameter(settingsAction, "settingsAction");
        Intrinsics.checkNotNullParameter(successListener, "listener");
        Intrinsics.checkNotNullParameter(errorListener, "errorListener");
        return manager;
    }

    private static final Context checkContext(ImageRequestManager manager) {
        Context context = manager.getContext();
        // Throws before the URL is built if the manager returns a null context.
        Intrinsics.checkNotNullExpressionValue(context, "queue.context");
        return context;
    }

    public static final String getExtensionKey() {
        return EXTENSION_KEY;
    }

    public static final String getBaseUrl2(Context context) {
        return ApiRequest.getBaseUrl(context);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        Logger.log("Header: Content-Type = application/x-www-form-urlencoded", new Object[0]);
        String userAgent = ImageRequestManager.getUserAgent(this.context);
        // Headers are rebuilt on every call and are not cached.
        headers.put("User-Agent", userAgent);
        Logger.log("User-Agent: " + userAgent, new Object[0]);
        ImageRequestManager mQueue = this.session;
        Intrinsics.checkNotNullExpressionValue(mQueue, "mQueue");
        String token = mQueue.getToken();
        headers.put("X-frSIP-App-Token", token);
        Logger.log("Header: X-frSIP-Mobile = " + token, new Object[0]);
        // Integer division of the current time in milliseconds. For example, 1700000000999 gives
        // "1700000000".
        String mobileStamp = "" + String.valueOf(AppUtils.getCurrentTimeMillis() / 1000);
        headers.put("X-Client-Timestamp", mobileStamp);
        Logger.log("Header: X-Client-Timestamp = " + mobileStamp, new Object[0]);
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Copies params into a new map and skips keys whose value is null. A null map, or one
        // holding only null values, gives an empty map.
        HashMap<String, String> postParams = new HashMap<String, String>();
        Map<String, String> map = this.params;
        if (map != null) {
            for (String string : map.keySet()) {
                String newKey = this.params.get(string);
                if (newKey == null) continue;
                postParams.put(string, newKey);
            }
        }
        return postParams;
    }

    static {
        // The marker argument only selects the constructor that delegates to the no-argument one.
        HELPER = new SettingsRequestHelper(null);
        EXTENSION_KEY = "extension";
    }

    public static final class SettingsRequestHelper {
        /**
         * bl controls only logging. The three read actions map to 0, and every other action falls
         * to the default of 1. For example, GetSchedule gives 0 and logs "(GET)", and DeleteStatus
         * gives 1 and logs "(POST)".
         */
        public final int resolveHttpMethod(SettingsAction settingsAction, boolean bl) {
            int httpRequestMethod;
            Intrinsics.checkNotNullParameter(settingsAction, "settingsAction");
            switch (settingsAction) {
                default: {
                    httpRequestMethod = 1;
                    break;
                }
                case GetPickupNeighbour: 
                case GetStatusAndTimeSlot: 
                case GetSchedule: {
                    httpRequestMethod = 0;
                }
            }
            if (bl) {
                Logger.log("********** Request: " + this.getActionName(settingsAction) + " " + (httpRequestMethod == 1 ? "(POST)" : "(GET)") + " **********", new Object[0]);
            }
            return httpRequestMethod;
        }

        public final String buildUrl(Context context, SettingsAction settingsAction, Map<String, String> params, Map<String, String> pathParams) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(settingsAction, "settingsAction");
            // The path is appended directly to the base URL, with no separator inserted between
            // them.
            String url = SettingsRequest.getBaseUrl2(context) + this.buildPath(settingsAction, params, pathParams);
            Logger.log("Url: " + url, new Object[0]);
            return url;
        }

        /**
         * A missing path parameter, whether the map is null or the key is absent, is concatenated
         * as the text "null": GetPickupNeighbour without an extension yields
         * ".../pickupneighbours/null". Path parameter values are appended as given; query values
         * are URL-encoded.
         */
        public final String buildPath(SettingsAction settingsAction, Map<String, String> params, Map<String, String> pathParams) {
            String path;
            switch (settingsAction) {
                case GetPickupNeighbour: {
                    path = "get/user/callpickupgroup/pickupneighbours/" + (pathParams != null ? pathParams.get(SettingsRequest.getExtensionKey()) : null);
                    break;
                }
                case GetStatusAndTimeSlot: {
                    path = "get/frsipswitchboard/schedule/view/form";
                    break;
                }
                case GetSchedule: {
                    path = "get/frsipswitchboard/schedule";
                    break;
                }
                case OverrideSchedule: {
                    path = "post/numberingplan/numberstatusoverride";
                    break;
                }
                case RemoveOverriddenSchedule: {
                    // RemoveOverriddenSchedule reads its id under the key "whatIsThisId", unlike
                    // the keys used by the other delete actions.
                    path = "delete/numberingplan/numberstatusoverride/" + (pathParams != null ? pathParams.get("whatIsThisId") : null);
                    break;
                }
                case CreateCallForward: {
                    path = "post/numberingplan/numbercallforward";
                    break;
                }
                case RemoveCallForward: {
                    path = "delete/numberingplan/numbercallforward/" + (pathParams != null ? pathParams.get("overrideId") : null);
                    break;
                }
                case SetSimpleMode: {
                    path = "put/frsipswitchboard/schedule";
                    break;
                }
                case SetTimeSlotPriority: {
                    path = "put/frsipswitchboard/schedule/matching";
                    break;
                }
                case MatchTimeSlotAndStatus: {
                    path = "put/frsipswitchboard/schedule/matching/status";
                    break;
                }
                case DeleteTimeSlot: {
                    path = "delete/numberingplan/timeslot/" + (pathParams != null ? pathParams.get("timeSlotId") : null);
                    break;
                }
                case CreateTimeSlot: {
                    path = "post/numberingplan/timeslot";
                    break;
                }
                case EditTimeSlot: {
                    path = "put/numberingplan/timeslot/" + (pathParams != null ? pathParams.get("timeSlotId") : null);
                    break;
                }
                case DeleteStatus: {
                    path = "delete/numberingplan/numberstatus/" + (pathParams != null ? pathParams.get("statusId") : null);
                    break;
                }
                case CreateStatus: {
                    // CreateStatus is the only fixed path that ends in a slash.
                    path = "post/numberingplan/numberstatus/";
                    break;
                }
                case EditStatus: {
                    path = "put/numberingplan/numberstatus/" + (pathParams != null ? pathParams.get("statusId") : null);
                    break;
                }
                default: {
                    // Every current constant has a case, so this fires only for a constant added
                    // to the enum without a path.
                    throw new NoWhenBranchMatchedException();
                }
            }
            // Only method-0 actions get a query string. Entries follow the map's iteration order,
            // keys are added raw, and values go through Uri.encode. For example, GetSchedule with
            // {day=Mon Tue} becomes "get/frsipswitchboard/schedule?day=Mon%20Tue".
            // GetPickupNeighbour adds its query after the extension segment.
            if (this.resolveHttpMethod(settingsAction, false) == 0 && params != null) {
                boolean first = true;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String string3;
                    String key = entry.getKey();
                    String str = entry.getValue();
                    if (first) {
                        string3 = path + "?";
                        first = false;
                    } else {
                        string3 = path + "&";
                    }
                    path = string3 + key + "=" + Uri.encode(str);
                }
            }
            return path;
        }

        /**
         * Returns each listed constant's own name. "n/a" is reachable only for a constant that has
         * no case here.
         */
        public final String getActionName(SettingsAction settingsAction) {
            Intrinsics.checkNotNullParameter(settingsAction, "settingsAction");
            switch (settingsAction) {
                case GetPickupNeighbour: {
                    return "GetPickupNeighbour";
                }
                case GetStatusAndTimeSlot: {
                    return "GetStatusAndTimeSlot";
                }
                case GetSchedule: {
                    return "GetSchedule";
                }
                case OverrideSchedule: {
                    return "OverrideSchedule";
                }
                case RemoveOverriddenSchedule: {
                    return "RemoveOverriddenSchedule";
                }
                case CreateCallForward: {
                    return "CreateCallForward";
                }
                case RemoveCallForward: {
                    return "RemoveCallForward";
                }
                case SetSimpleMode: {
                    return "SetSimpleMode";
                }
                case SetTimeSlotPriority: {
                    return "SetTimeSlotPriority";
                }
                case MatchTimeSlotAndStatus: {
                    return "MatchTimeSlotAndStatus";
                }
                case DeleteTimeSlot: {
                    return "DeleteTimeSlot";
                }
                case CreateTimeSlot: {
                    return "CreateTimeSlot";
                }
                case EditTimeSlot: {
                    return "EditTimeSlot";
                }
                case DeleteStatus: {
                    return "DeleteStatus";
                }
                case CreateStatus: {
                    return "CreateStatus";
                }
                case EditStatus: {
                    return "EditStatus";
                }
            }
            return "n/a";
        }

        public SettingsRequestHelper() {
        }

        public SettingsRequestHelper(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * An error listener labelled with the action name. When the token is invalid, it sends the
     * automatic sign-out broadcast through the given context.
     */
    public static class AutoSignOutRequest
    extends ApiRequest.ErrorListener {
        private static final ImageRequestManager checkArguments(Context context, ImageRequestManager manager, SettingsAction settingsAction) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(manager, "requestQueue");
            Intrinsics.checkNotNullParameter(settingsAction, "settingsAction");
            return manager;
        }

        public AutoSignOutRequest(Context context, ImageRequestManager requestQueue, SettingsAction settingsAction) {
            super(AutoSignOutRequest.checkArguments(context, requestQueue, settingsAction), HELPER.getActionName(settingsAction), new ApiRequest.ErrorListener.InvalidTokenCallback(){

                @Override
                public final void onInvalidToken() {
                    // The broadcast is implicit and carries no extras, so receivers can only tell
                    // that a sign-out was requested.
                    Intent intent = new Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST");
                    context.sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * Only logs the response along with the action name. It is not final, so subclasses can
     * override onResponse to use the data.
     */
    public static class SettingsResponseListener
    implements Response.Listener<JSONObject> {
        public final SettingsAction action;

        public SettingsResponseListener(SettingsAction mSettingsAction) {
            Intrinsics.checkNotNullParameter(mSettingsAction, "mSettingsAction");
            this.action = mSettingsAction;
        }

        public void onResponse(JSONObject response) {
            Intrinsics.checkNotNullParameter(response, "response");
            Logger.log("Response(" + HELPER.getActionName(this.action) + "): " + response.toString(), new Object[0]);
        }
    }

    /**
     * The switches match by constant, not by order. A new constant defaults to 1 in
     * resolveHttpMethod, throws in buildPath and is named "n/a" by getActionName until cases are
     * added.
     */
    public static enum SettingsAction {
        GetPickupNeighbour,
        GetStatusAndTimeSlot,
        GetSchedule,
        OverrideSchedule,
        RemoveOverriddenSchedule,
        CreateCallForward,
        RemoveCallForward,
        SetSimpleMode,
        SetTimeSlotPriority,
        MatchTimeSlotAndStatus,
        DeleteTimeSlot,
        CreateTimeSlot,
        EditTimeSlot,
        DeleteStatus,
        CreateStatus,
        EditStatus;

    }
}
