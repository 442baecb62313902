/*
 * Requests the whole phonebook in one call, asking for page 1 from offset 0 with a very large
 * limit, and queues it on the shared ImageRequestManager. The JSON response goes to
 * ContactsCallback.onSuccess and a Volley error's message goes to onError. Each of these runs
 * after the base listener's own handling.
 */
package unnamed;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContactsFetcher {
    public static void fetchPhonebook(final Context context, ContactsCallback callback) {
        final ContactsCallback innerCallback = callback;
        ApiRequest.RequestType action = ApiRequest.RequestType.UchatPhonebookGet;
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("start", "0");
        // The limit is far above any ordinary count, so a single page is asked to hold every
        // entry.
        params.put("limit", "9999999");
        ImageRequestManager manager = ImageRequestManager.getInstance(context);
        manager.addRequest(new ApiRequest(
                manager, action, params, null,
                new ApiRequest.ResponseListener(action) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        callback.onSuccess(response);
                    }
                },
                new ApiRequest.ErrorListener(manager, action,
                        (ApiRequest.ErrorListener.InvalidTokenCallback) context.getApplicationContext()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        NetworkResponse response = error.networkResponse;
                        innerCallback.onError(error.getMessage());
                    }
                }));
    }

    public interface ContactsCallback {
        void onSuccess(JSONObject ldapContacts);
        void onError(String errorMessage);
    }

}
