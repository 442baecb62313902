/*
 * Builds, sends and decodes the app's REST calls through Volley, with the RequestType deciding the
 * HTTP method, the URL path and any extra device fields. The typed constructor asks getHttpMethod
 * for the verb and buildUrl for the address. GET calls carry their params in the query string,
 * while POST calls keep them in the params field, where getParams merges them with device data and
 * getBody form-encodes the result. getHeaders adds a timestamp and, for most types, the session
 * token, and replies are parsed into a JSONObject. ErrorListener clears the session token on HTTP
 * 401, and ResponseListener gives success callbacks a logging base.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.welsanor.frsiplibrary.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.NetworkResponse;

/**
 * A JSON-object Volley request whose URL, method and body all come from requestType. Its fields
 * are public and are read again each time Volley asks for params, body or headers.
 */
public class ApiRequest extends JsonRequest<JSONObject> {

    public static final String TAG = ApiRequest.class.getSimpleName();

    /**
     * Every value has a path in buildPath. Values listed as POST in getHttpMethod send a form
     * body, and the rest are GET with query parameters.
     */
    public enum RequestType {
        AppTokenRequest, AppTokenExpire, AppTokenRefresh, DeviceRegister, DeviceUnRegister,
        LogoutAllDevice, Login, Login_With_Gcm, SearchCorporateContact, GetPickupNeighbour,
        GetPickupPrefix, GetBmsAlarm, AcknowledgeBmsAlarm, PrepareCall, BlockListCreate,
        BlockListDelete, ChangeUserExtra, GetExtras, GetPermissions, GetBroadcastList,
        GetBlockList, GetVoiceMailCount, GetPresence, SetPresence, UchatPhonebookGet, GetPttGroups
    }

    public RequestType requestType;
    /**
     * Set only for POST types by the typed constructor. GET params are already in the URL, so
     * leaving this null keeps them out of the body.
     */
    public Map<String, String> params;
    /**
     * Source of the app token that getHeaders reads.
     */
    public ImageRequestManager session;
    public Context context;

    /**
     * Sends the raw string body s2 to URL s with Volley method n. requestType is fixed to
     * DeviceRegister, so getParams adds nothing and params stays null. getBody therefore falls
     * through to s2, while getHeaders still adds the token.
     */
    public ApiRequest(ImageRequestManager imageRequestManager, int n, String s, String s2, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(n, s, s2, successListener, errorListener);
        // The first attempt waits 15 s. With multiplier 1.0, Volley adds the current timeout to
        // itself on each retry, so up to 6 attempts time out at 15, 30, 60, 120, 240 and 480 s.
        this.setRetryPolicy(new DefaultRetryPolicy(15_000, 5, 1.0f));
        // Responses are neither stored in nor served from Volley's cache.
        this.setShouldCache(false);
        this.context = imageRequestManager.getContext();
        this.session = imageRequestManager;
        this.requestType = RequestType.DeviceRegister;
    }

    public ApiRequest(ImageRequestManager imageRequestManager, RequestType requestType,
               Map<String, String> params,
               Map<String, String> pathParams,
               Response.Listener<JSONObject> successListener,
               Response.ErrorListener errorListener) {
        // getHttpMethod runs with logging on here, so each typed request logs its name and verb
        // once when it is built. The body string is null because the body comes from getParams
        // through getBody.
        super(getHttpMethod(requestType, true),
                buildUrl(imageRequestManager.getContext(), requestType, params, pathParams),
                null, successListener, errorListener);

        setRetryPolicy(new DefaultRetryPolicy(15_000, 5, 1.0f));
        setShouldCache(false);

        // This second call skips the log. Only POST (1) keeps params for the body; GET (0) leaves
        // the field null because buildUrl already put them in the query string.
        int n = getHttpMethod(requestType, false);
        switch (n) {
            case 0:
                break;
            case 1:
                this.params = params;
                break;
        }

        context = imageRequestManager.getContext();
        session = imageRequestManager;
        this.requestType = requestType;
    }

    // Returns 1 for POST and 0 for GET.
    public static int getHttpMethod(RequestType requestType, boolean logRequest) {
        // Stays 0 for every GET type. BlockListDelete, ChangeUserExtra and SetPresence are POST
        // here even though their paths begin with delete/ and put/.
        int n = 0;
        switch (requestType) {
            default:
                break;
            /* POST request case */
            case AppTokenRequest:
            case AppTokenExpire:
            case AppTokenRefresh:
            case DeviceRegister:
            case DeviceUnRegister:
            case LogoutAllDevice:
            case Login:
            case Login_With_Gcm:
            case AcknowledgeBmsAlarm:
            case PrepareCall:
            case BlockListCreate:
            case BlockListDelete:
            case ChangeUserExtra:
            case SetPresence:
                n = 1;
                break;
        }

        if (logRequest) {
            Logger.debug(
                    "********** Request: " + getRequestName(requestType)
                            + " " + (n == 1 ? "(POST)" : "(GET)")
                            + " **********");
        }

        return n;
    }

    public static String buildUrl(Context context,
                                   RequestType request,
                                   Map<String, String> params,
                                   Map<String, String> pathParams) {
        String url = getBaseUrl(context) + buildPath(context, request, params, pathParams);

        Logger.debug("Url: " + url);
        return url;
    }

    /**
     * The host is read from ImageRequestManager.getProfileAddress on every call, so a changed
     * profile address applies to requests built afterwards.
     */
    public static String getBaseUrl(Context context) {
        return "https://" + ImageRequestManager.getProfileAddress(context)
                + "/RESTful/index.php/";
    }

    /**
     * Maps a type to a path under the base URL, and most paths embed the appUrl string resource.
     * Four GET types take a path segment from pathParams (extension, user twice, username), so for
     * those pathParams must not be null.
     */
    public static String buildPath(Context context, RequestType request,
                                    Map<String, String> params,
                                    Map<String, String> pathParams) {
        /* build path */
        String appUrl = context.getString(R.string.appUrl);
        String path = null;
        switch (request) {
            case AppTokenRequest:
                path = "post/" + appUrl + "/token/request";
                break;
            case AppTokenExpire:
                path = "post/" + appUrl + "/token/expire";
                break;
            case AppTokenRefresh:
                path = "post/" + appUrl + "/token/refresh";
                break;
            case DeviceRegister:
                path = "post/" + appUrl + "/device/register";
                break;
            case DeviceUnRegister:
                path = "post/" + appUrl + "/device/unregister";
                break;
            case LogoutAllDevice:
                path = "post/" + appUrl + "/device/logoutall";
                break;
            case Login:
            case Login_With_Gcm:
                path = "post/" + appUrl + "/device/login";
                break;
            case AcknowledgeBmsAlarm:
                path = "post/bms/alarm/acknowledge";
                break;
            case PrepareCall:
                path = "post/" + appUrl + "/call";
                break;
            case BlockListCreate:
                path = "post/" + appUrl + "/blocklist";
                break;
            case BlockListDelete:
                path = "delete/" + appUrl + "/blocklist";
                break;
            case ChangeUserExtra:
                path = "put/" + appUrl + "/extra/";
                break;
            case SetPresence:
                path = "put/healthcare/presence";
                break;
            case SearchCorporateContact:
                path = "get/phonebook/corporatephonebook/view/list";
                break;
            case GetPickupNeighbour:
                // The value is appended as is, without the Uri.encode applied to query values
                // below.
                path = "get/user/callpickupgroup/pickupneighbours/" + pathParams.get("extension");
                break;
            case GetPickupPrefix:
                path = "get/user/callpickupgroup/pickupprefix";
                break;
            case GetExtras:
                path = "get/" + appUrl + "/extra/view/list";
                break;
            case GetPermissions:
                path = "get/" + appUrl + "/permission/" + pathParams.get("user");
                break;
            case GetBroadcastList:
                path = "get/" + appUrl + "/broadcastlist/view/list";
                break;
            case GetBlockList:
                path = "get/" + appUrl + "/blocklist/view/list";
                break;
            case GetVoiceMailCount:
                path = "get/" + appUrl + "/mwi";
                break;
            case GetBmsAlarm:
                path = "get/bms/alarm/view/list/user/" + pathParams.get("user");
                break;
            case GetPresence:
                path = "get/healthcare/presence/" + pathParams.get("username");
                break;
            case UchatPhonebookGet:
                path = "get/" + appUrl + "/phonebook/view/list";
                break;
            case GetPttGroups:
                path = "get/" + appUrl + "/ptt/group/view/list";
                break;
        }

        /* optional query parameters for a GET request */
        if (getHttpMethod(request, false) == 0) {
            if (params != null) {
                boolean isFirst = true;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (isFirst) {
                        path += "?";
                        isFirst = false;
                    } else {
                        path += "&";
                    }

                    path += Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                }
            }
        }

        return path;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is built on each call, so the caller's map is never changed. The fixed fields
        // added below overwrite any caller value with the same key, such as uuid.
        Map<String, String> params = new HashMap<>();

        /* prefill with custom parameters (if any) */
        if (this.params != null) {
            for (String name : this.params.keySet()) {
                params.put(name, this.params.get(name));
            }
        }

        switch (requestType) {
            case Login:
            case Login_With_Gcm:
                // Login types describe the device: package name and version from PackageManager,
                // and the OS release. The device name falls back to the model when there is no
                // Bluetooth adapter or the adapter reports no name.
                params.put("uuid", AppUtils.getAppIdentifier(context));
                String deviceModel = Build.MODEL;
                PackageInfo info = null;
                String bundleId;
                try {
                    PackageManager pm = context.getPackageManager();
                    info = pm.getPackageInfo(context.getPackageName(), 0);
                    bundleId = info.packageName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    bundleId = "";
                }
                String appVersion = info.versionName;
                String osVersion = Build.VERSION.RELEASE + "";
                BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
                String deviceName = null;
                if (myDevice != null)
                    deviceName = myDevice.getName();

                params.put("model", deviceModel);
                params.put("version", appVersion);
                params.put("bundleId", bundleId);
                params.put("osVersion", osVersion);
                params.put("deviceName", (deviceName == null ? params.get("model") : deviceName));
                params.put("device", "Android");
                break;
            // Token calls carry only the app identifier, and PrepareCall adds the platform name as
            // well.
            case AppTokenRequest:
                params.put("uuid", AppUtils.getAppIdentifier(context));
                break;
            case AppTokenRefresh:
            case AppTokenExpire:
                params.put("uuid", AppUtils.getAppIdentifier(context));
                break;
            case PrepareCall:
                params.put("uuid", AppUtils.getAppIdentifier(context));
                params.put("device", "Android");
                break;
            // Other types, including every GET type, add nothing, so the map holds only
            // this.params, which is null for GET.
            default:
                break;
        }

        return params;
    }

    @Override
    public byte[] getBody() {
        // getParams runs again on every call and rebuilds all fields. Empty params fall back to
        // the body given to the constructor, which is null if none was given.
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return this.encodeParams(params, getParamsEncoding());
        }
        return super.getBody();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // add token to Headers.
        Map<String, String> headers = new HashMap<>();

        // Matches the form encoding that encodeParams produces.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        Logger.debug("Header: Content-Type = application/x-www-form-urlencoded");

        String ua = ImageRequestManager.getUserAgent(context);
        headers.put("User-Agent", ua);
        Logger.debug("User-Agent: " + ua);

        // Whole seconds by integer division, e.g. 12345 ms gives 12.
        String timestamp = (AppUtils.getCurrentTimeMillis() / 1000) + "";
        headers.put("X-Client-Timestamp", timestamp);
        Logger.debug("Header: X-Client-Timestamp = " + timestamp);

        // The two login types and AppTokenRequest send no token header. Every other type sends
        // session.getToken() even when it is null, and only whether it is set is logged, never its
        // value.
        if (requestType != RequestType.Login && requestType != RequestType.Login_With_Gcm
                && requestType != RequestType.AppTokenRequest) {
            String fToken = session.getToken();
            headers.put("X-frSIP-App-Token", fToken);
            Logger.debug("Header: X-frSIP-Mobile = " + (fToken != null ? "(set)" : "null"));
        } else
            Logger.debug("Header: X-frSIP-Mobile = n/a");

        return headers;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // A body that is empty or a JSON array also throws JSONException in the JSONObject
        // constructor and reaches the error listener as a ParseError.
        try {
            // Decodes with the charset named in the response headers, or UTF-8 when none is named.
            // An unsupported charset or invalid JSON becomes a ParseError.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    /**
     * Form-encodes each pair with URLEncoder, which writes a space as +, and ends every pair with
     * &. For example, {a: 1, b: x y} gives a=1&b=x+y&. An unsupported encoding returns null as the
     * body.
     */
    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            return null;
        }
    }

    /**
     * Base for success callbacks; a subclass that calls super.onResponse gets the reply logged
     * under the type's readable name.
     */
    public static abstract class ResponseListener implements Response.Listener<JSONObject> {
        public RequestType requestType;

        public ResponseListener(RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResponse(JSONObject response) {
            Logger.debug("Response(" + getRequestName(requestType) + "): " + response.toString());
        }
    }

    /**
     * Logs each error with its status code. On HTTP 401 it clears the session token before calling
     * the optional callback, so the callback already sees no token.
     */
    public static class ErrorListener implements Response.ErrorListener {
        public ImageRequestManager session;
        public String requestName;
        public InvalidTokenCallback callback;

        public ErrorListener(ImageRequestManager session, RequestType requestType, InvalidTokenCallback callback) {
            this.session = session;
            this.requestName = getRequestName(requestType);
            this.callback = callback;
        }

        /**
         * Takes the log label directly instead of deriving it from a RequestType.
         */
        public ErrorListener(ImageRequestManager session, String requestName, InvalidTokenCallback callback) {
            this.session = session;
            this.requestName = requestName;
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.debug("Error(" + requestName + "): " + error.getMessage() + " " + error.toString()
                    + " " + (error.networkResponse != null ? error.networkResponse.statusCode : ""));
            // When networkResponse is absent, as on a timeout or no connection, an empty status is
            // logged and the token is left alone.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                session.clearToken();
                Logger.debug("Invalid token.");

                if (callback != null)
                    callback.onInvalidToken();
            }
        }

        public interface InvalidTokenCallback {
            void onInvalidToken();
        }
    }

    /**
     * Readable labels for the log lines above. A type without a case, such as GetPttGroups, is
     * labelled n/a.
     */
    public static String getRequestName(RequestType request) {
        switch (request) {
            case AppTokenRequest:
                return "App Token Request";
            case AppTokenExpire:
                return "AppTokenExpire";
            case AppTokenRefresh:
                return "App Token Refresh";
            case DeviceRegister:
                return "DeviceRegister";
            case DeviceUnRegister:
                return "DeviceUnRegister";
            case LogoutAllDevice:
                return "LogoutAllDevice";
            case Login:
                return "Login";
            case Login_With_Gcm:
                return "Login with registration ID";
            case AcknowledgeBmsAlarm:
                return "AcknowledgeBmsAlarm";
            case PrepareCall:
                return "PrepareCall";
            case BlockListCreate:
                return "BlockListCreate";
            case BlockListDelete:
                return "BlockListDelete";
            case ChangeUserExtra:
                return "ChangeUserExtra";
            case SetPresence:
                return "SetPresence";
            case SearchCorporateContact:
                return "SearchCorporateContact";
            case GetPickupNeighbour:
                return "GetPickupNeighbour";
            case GetPickupPrefix:
                return "GetPickupPrefix";
            case GetExtras:
                return "GetExtras";
            case GetPermissions:
                return "GetPermissions";
            case GetBroadcastList:
                return "GetBroadcastList";
            case GetBlockList:
                return "GetBlockList";
            case GetVoiceMailCount:
                return "GetVoiceMailCount";
            case GetBmsAlarm:
                return "GetBmsAlarm";
            case GetPresence:
                return "GetPresence";
            case UchatPhonebookGet:
                return "UchatPhonebookGet";
            default:
                return "n/a";
        }
    }
}
