/*
 * Queues one RemoveCallForward settings request with the forward's id under the overrideId path
 * parameter and no body parameters. The result reaches the caller's Callback through the status
 * success and error listeners, which receive the context, queue and action as well.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Removes the call forward with the given id, so the schedule routes calls again.
 */
public final class ScheduleOverrideRepository {
    public static final ScheduleOverrideRepository INSTANCE = new ScheduleOverrideRepository();

    public final void removeOverride(Context context, String overrideId, Callback callback) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.RemoveCallForward;
        Map<String, String> params = null;
        Map<String, String> pathParams = MapsKt.mapOf(TuplesKt.to("overrideId", overrideId));
        requestQueue.addRequest(new SettingsRequest(requestQueue, action, params, pathParams,
                new StatusSuccessListener(callback, action),
                new StatusErrorListener(callback, context, requestQueue, action)));
    }

    public interface Callback extends EditStatusClient.StatusCallback {
    }
}
