/*
 * Builds Volley requests for the phonebook endpoints and supplies the listeners used with them.
 * The constructor asks the companion for the HTTP method, which logs a banner, and for the full
 * URL. For a GET action the parameters end up percent-encoded in the query string. For a POST
 * action they are kept in the params field, and getParams returns them as the form body.
 * getHeaders adds the form content type, user agent, the session's app token and a seconds
 * timestamp, and ContactsSignOutRequest broadcasts an automatic sign-out when its invalid-token
 * callback runs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welsanor.contacts.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONObject;

public final class ContactsRequest extends ApiRequest {

    /**
     * Shared instance that holds the method, URL and name logic; the static methods below only
     * forward to it, and the constructor uses it before the superclass call.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Set to "ContactsRequest" on each construction.
     */
    public final String TAG;

    public ContactsRequest(ImageRequestManager queue, ContactsRequest.ContactsAction contactsAction, Map<String, String> params, Map<String, String> nonSdkParams, Response.Listener<JSONObject> listener, Response.ErrorListener mErrorListener) {
        // getMethod runs here with logging on, so each constructed request prints its banner once;
        // the second call below passes false so the banner is not printed twice.
        super(queue, companion.getMethod(contactsAction, true), companion.buildUrl(queue.getContext(), contactsAction, params, nonSdkParams), null, listener, mErrorListener);
        TAG = ContactsRequest.class.getSimpleName();
        // Only POST requests send the parameters in the body
        if (companion.getMethod(contactsAction, false) == 1) {
            // For GET actions params is not assigned here, so the parameters travel only in the
            // URL built above.
            this.params = params;
        }
    }

    public static final String getBaseUrl(Context context) {
        return ApiRequest.getBaseUrl(context);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on each call, so the token and timestamp are read when Volley asks
        // for the headers, not when the request was built.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        Logger.log("Header: Content-Type = application/x-www-form-urlencoded", new Object[0]);
        String userAgent = ImageRequestManager.getUserAgent(context);
        headers.put("User-Agent", userAgent);
        Logger.log("User-Agent: " + userAgent, new Object[0]);
        ImageRequestManager queue = this.session;
        String appToken = queue.getToken();
        headers.put("X-frSIP-App-Token", appToken);
        Logger.log("Header: X-frSIP-Mobile = <hidden>", new Object[0]);
        // Integer division turns milliseconds into whole seconds, e.g. 1700000000123 ms becomes
        // "1700000000".
        String timestamp = "" + String.valueOf(AppUtils.getCurrentTimeMillis() / 1000);
        headers.put("X-Client-Timestamp", timestamp);
        Logger.log("Header: X-Client-Timestamp = " + timestamp, new Object[0]);
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Copies only non-null values into a new map, and a null params field yields an empty map
        // instead of null.
        HashMap<String, String> result = new HashMap<>();
        Map<String, String> params = this.params;
        if (params != null) {
            for (String key : params.keySet()) {
                String value = this.params.get(key);
                if (value != null) {
                    result.put(key, value);
                }
            }
        }
        return result;
    }

    public static final int getMethod(ContactsRequest.ContactsAction contactsAction, boolean showLog) {
        return companion.getMethod(contactsAction, showLog);
    }

    public static final String buildUrl(Context context, ContactsRequest.ContactsAction contactsAction, Map<String, String> params, Map<String, String> nonSdkParams) {
        return companion.buildUrl(context, contactsAction, params, nonSdkParams);
    }

    public static final String getRequestName(ContactsRequest.ContactsAction contactsAction) {
        return companion.getRequestName(contactsAction);
    }

    public static final class Companion {

        public Companion() {
        }

        /**
         * The marker argument is ignored; this form lets the static field create the companion by
         * passing null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Returns 0 for GET and 1 for POST
        public final int getMethod(ContactsRequest.ContactsAction contactsAction, boolean showLog) {
            int method;
            // Both phonebook actions read with GET; any other action falls to POST.
            switch(contactsAction) {
                case PhonebookGet:
                case UchatPhonebookGet:
                    method = 0;
                    break;
                default:
                    method = 1;
            }

            // With logging on this prints, e.g., "********** Request: PhonebookGet (GET)
            // **********".
            if(showLog) {
                StringBuilder logMessage = new StringBuilder();
                logMessage.append("********** Request: ");
                logMessage.append(getRequestName(contactsAction));
                logMessage.append(" ");
                if(method == 1) {
                    logMessage.append("(POST)");
                } else {
                    logMessage.append("(GET)");
                }

                logMessage.append(" **********");
                Logger.log(logMessage.toString(), new Object[0]);
            }

            return method;
        }

        public final String buildUrl(Context context, ContactsRequest.ContactsAction contactsAction, Map<String, String> params, Map<String, String> nonSdkParams) {
            // The base URL is joined to the path with no separator added, and every path starts
            // with "get/", so any slash between them must come from the base URL.
            String url = ContactsRequest.getBaseUrl(context) + this.buildPath(context, contactsAction, params, nonSdkParams);
            Logger.log("Url: " + url, new Object[0]);
            return url;
        }

        /**
         * Builds the path relative to the server URL, e.g. PhonebookGet with {a=1, b=2} gives
         * "get/<appUrl>/phonebook/?a=1&b=2". Pair order follows the map's iteration order. Keys
         * and values are percent-encoded, and pairs with a null value are left out.
         */
        public final String buildPath(Context context, ContactsRequest.ContactsAction contactsAction, Map<String, String> params, Map<String, String> nonSdkParams) {
            // The app segment of every path comes from the appUrl string resource of the given
            // context.
            String appUrl = context.getString(R.string.appUrl);
            String basePath;
            switch(contactsAction) {
                case PhonebookGet:
                    StringBuilder pathBuilder = new StringBuilder();
                    pathBuilder.append("get/");
                    pathBuilder.append(appUrl);
                    pathBuilder.append("/phonebook/");
                    basePath = pathBuilder.toString();
                    break;
                case UchatPhonebookGet:
                    StringBuilder pathBuilder1 = new StringBuilder();
                    pathBuilder1.append("get/");
                    pathBuilder1.append(appUrl);
                    pathBuilder1.append("/phonebook/view/list");
                    basePath = pathBuilder1.toString();
                    break;
                default:
                    // An action with no case here throws NoWhenBranchMatchedException before any
                    // URL is built.
                    throw new NoWhenBranchMatchedException();
            }

            String path = basePath;
            // GET requests carry the parameters in the query string
            if(this.getMethod(contactsAction, false) == 0 && params != null) {
                // The flag flips only after a pair is written, so skipped null values never
                // produce a leading "&": {a=1, b=null, c=3} gives "?a=1&c=3", and a map whose
                // values are all null adds no "?" at all.
                boolean isFirstParam = true;
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if(value == null) {
                        continue;
                    }
                    StringBuilder separatorBuilder = new StringBuilder();
                    if(isFirstParam) {
                        separatorBuilder.append(path);
                        separatorBuilder.append("?");
                        path = separatorBuilder.toString();
                        isFirstParam = false;
                    } else {
                        separatorBuilder.append(path);
                        separatorBuilder.append("&");
                        path = separatorBuilder.toString();
                    }

                    StringBuilder paramBuilder = new StringBuilder();
                    paramBuilder.append(path);
                    // Uri.encode escapes reserved characters, e.g. a value "a b&c" becomes
                    // "a%20b%26c", so an "&" or "=" inside a value stays within its own pair.
                    paramBuilder.append(Uri.encode(key));
                    paramBuilder.append("=");
                    paramBuilder.append(Uri.encode(value));
                    path = paramBuilder.toString();
                }
            }

            return path;
        }

        public final String getRequestName(ContactsRequest.ContactsAction contactsAction) {
            String name;
            switch(contactsAction) {
                case PhonebookGet:
                    name = "PhonebookGet";
                    break;
                case UchatPhonebookGet:
                    name = "UchatPhonebookGet";
                    break;
                default:
                    // Any action without a name here is logged as "n/a".
                    name = "n/a";
            }

            return name;
        }
    }

    /**
     * Response listener that only logs, e.g. "Response(PhonebookGet): {...}" with the whole JSON
     * body.
     */
    public static class LoggingListener implements Response.Listener<JSONObject> {
        public final ContactsRequest.ContactsAction contactsAction;

        public void onResponse(JSONObject contactsResponse) {
            StringBuilder message = new StringBuilder();
            message.append("Response(");
            message.append(ContactsRequest.companion.getRequestName(this.contactsAction));
            message.append("): ");
            message.append(contactsResponse.toString());
            Logger.log(message.toString(), new Object[0]);
        }

        public LoggingListener(ContactsRequest.ContactsAction contactsAction) {
            super();
            this.contactsAction = contactsAction;
        }
    }

    public static class ContactsSignOutRequest extends ApiRequest.ErrorListener {
        public ContactsSignOutRequest(final Context context, ImageRequestManager requestQueue, ContactsRequest.ContactsAction contactsAction) {
            // The superclass gets the action's name and a callback; when that callback runs, it
            // sends a broadcast with the automatic sign-out action through the captured context.
            super(requestQueue, ContactsRequest.companion.getRequestName(contactsAction), new ApiRequest.ErrorListener.InvalidTokenCallback() {
                @Override
                public final void onInvalidToken() {
                    context.sendBroadcast(new Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST"));
                }
            });
        }

        public ContactsSignOutRequest(Context context, ContactsRequest.ContactsAction contactsAction) {
            // Uses the queue from ImageRequestManager.getInstance for this context.
            this(context, ImageRequestManager.getInstance(context), contactsAction);
        }
    }

    public static enum ContactsAction {

        PhonebookGet,
        UchatPhonebookGet;
    }
}
