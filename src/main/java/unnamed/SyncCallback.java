package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

/**
 * Told when one of the list syncs the server's commands trigger (block list, broadcast lists,
 * extra settings, permissions, group info) has finished. The syncs accept a null callback.
 */
public interface SyncCallback {

    void onSuccess();

    void onFailure(String message);

    static void success(SyncCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    static void failure(SyncCallback callback, String message) {
        if (callback != null) {
            callback.onFailure(message);
        }
    }

    /**
     * The error listener of a sync request: a 401 ends the session as every REST call does, and
     * any error is reported to the callback.
     */
    static ApiRequest.ErrorListener errorListener(Context context, ImageRequestManager requestManager,
                                                  ApiRequest.RequestType type, final SyncCallback syncCallback) {
        Object app = context.getApplicationContext();
        return new ApiRequest.ErrorListener(requestManager, type,
                app instanceof ApiRequest.ErrorListener.InvalidTokenCallback ? (ApiRequest.ErrorListener.InvalidTokenCallback) app : null) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                failure(syncCallback, String.valueOf(error.getMessage()));
            }
        };
    }
}
