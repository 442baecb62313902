/*
 * Sends one CreateCallForward settings request through the shared request queue, with the number
 * id and the target number as body parameters and no path parameters. Success and failure both
 * reach the caller's Callback through the status listeners, which are also given the queue and the
 * action.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Forwards every call of the user's number to another number, over the schedule.
 */
public final class ScheduleNumberRemover {
    public static final ScheduleNumberRemover INSTANCE = new ScheduleNumberRemover();

    public final void saveNumber(Context context, String numberId, String number, Callback callback) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.CreateCallForward;
        Map<String, String> params = MapsKt.mapOf(TuplesKt.to("number_id", numberId), TuplesKt.to("call_forward_to", number));
        Map<String, String> pathParams = null;
        requestQueue.addRequest(new SettingsRequest(requestQueue, action, params, pathParams,
                new StatusSuccessListener(callback, action),
                new StatusErrorListener(callback, context, requestQueue, action)));
    }

    public interface Callback extends EditStatusClient.StatusCallback {
    }
}
