/*
 * Queues one RemoveOverriddenSchedule settings request whose only input is the override id, passed
 * as a path parameter rather than in the body. The outcome reaches the caller's Callback through
 * the shared status success and error listeners, which also get the context, queue and action.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Ends the status override with the given id before its time.
 */
public final class ScheduleOverrideRemover {
    public static final ScheduleOverrideRemover INSTANCE = new ScheduleOverrideRemover();

    public final void cancelOverride(Context context, String overrideId, Callback callback) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.RemoveOverriddenSchedule;
        Map<String, String> params = null;
        Map<String, String> pathParams = MapsKt.mapOf(TuplesKt.to("whatIsThisId", overrideId));
        requestQueue.addRequest(new SettingsRequest(requestQueue, action, params, pathParams,
                new StatusSuccessListener(callback, action),
                new StatusErrorListener(callback, context, requestQueue, action)));
    }

    public interface Callback extends EditStatusClient.StatusCallback {
    }
}
