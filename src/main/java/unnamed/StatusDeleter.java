/*
 * Queues one DeleteStatus settings request whose only input is the status id in the path. Its
 * success and error replies go to the given callback through the shared status listeners.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Deletes a number status on the server.
 */
public final class StatusDeleter {
    public static final StatusDeleter instance = new StatusDeleter();

    public final void deleteStatus(Context context, String statusId, StatusDeleteCallback callback) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.DeleteStatus;
        // No form or query parameters; the id travels only in the path.
        Map<String, String> params = null;
        Map<String, String> pathParams = MapsKt.mapOf(TuplesKt.to("statusId", statusId));
        requestQueue.addRequest(new SettingsRequest(requestQueue, action, params, pathParams,
                new StatusSuccessListener(callback, action),
                new StatusErrorListener(callback, context, requestQueue, action)));
    }

    public interface StatusDeleteCallback extends EditStatusClient.StatusCallback {
    }
}
