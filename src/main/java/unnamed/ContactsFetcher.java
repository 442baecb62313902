package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContactsFetcher {
    public static void fetchPhonebook(final Context context, ContactsCallback callback) {
        final ContactsCallback innerCallback = callback;
        ApiEndpoints.ApiAction action = ApiEndpoints.ApiAction.UchatPhonebookGet;
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("start", "0");
        params.put("limit", "9999999");
        ImageRequestManager manager = ImageRequestManager.getInstance(context);
        manager.addRequest(new ApiEndpoints(
                manager, action, params, null,
                new ApiEndpoints.LoggingListener(action) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        callback.onSuccess(response);
                    }
                },
                new ApiEndpoints.ApiErrorListener(context, action) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        ServerResponse response = error.networkResponse;
                        innerCallback.onError(error.getMessage());
                    }
                }));
    }

    public interface ContactsCallback {
        void onSuccess(JSONObject ldapContacts);
        void onError(String errorMessage);
    }

}
