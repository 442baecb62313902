/*
 * Both public calls go through send, which queues one SetSimpleMode settings request without path
 * parameters and routes its result to the Callback through the status success and error listeners.
 * Only the body parameters differ between the two calls.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Simple mode: one status holds all day over the time slots (saveStatus), until it is cleared
 * (clearStatus) and the schedule rules again.
 */
public final class ScheduleStatusSaver {
    public static final ScheduleStatusSaver INSTANCE = new ScheduleStatusSaver();

    public final void saveStatus(Context context, String statusId, Callback callback) {
        // simplemode 1 turns the mode on and names the status to hold.
        send(context, MapsKt.mapOf(TuplesKt.to("simplemode", "1"), TuplesKt.to("number_status_id", statusId)), callback);
    }

    public final void clearStatus(Context context, Callback callback) {
        // simplemode 0 with no status id turns the mode off.
        send(context, MapsKt.mapOf(TuplesKt.to("simplemode", "0")), callback);
    }

    public final void send(Context context, Map<String, String> params, Callback callback) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.SetSimpleMode;
        requestQueue.addRequest(new SettingsRequest(requestQueue, action, params, null,
                new StatusSuccessListener(callback, action),
                new StatusErrorListener(callback, context, requestQueue, action)));
    }

    public interface Callback extends EditStatusClient.StatusCallback {
    }
}
