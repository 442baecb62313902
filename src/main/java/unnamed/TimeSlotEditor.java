/*
 * Sends an edit for one time slot as a settings request on the shared request manager and reports
 * the outcome through TimeSlotCallback. The response listener turns the server's success flag into
 * onSuccess or onError, and the error listener flags HTTP 403 as forbidden.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class TimeSlotEditor {
    public static final TimeSlotEditor INSTANCE = new TimeSlotEditor();

    public final void editTimeSlot(Context context, TimeSlot2 timeSlot, TimeSlotCallback callback) {
        ImageRequestManager frsipRequestQueue = ImageRequestManager.getInstance(context);
        final SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.EditTimeSlot;
        Map params;
        try {
            // Building the detail summaries can throw JSONException; the callback, if any, then
            // gets onError with forbidden false, and no request is sent.
            params = MapsKt.mapOf(TuplesKt.to("id", timeSlot.getId()), TuplesKt.to("slot_name", timeSlot.getName()), TuplesKt.to("slot_desc", timeSlot.getDescription()),
                    TuplesKt.to("detail", timeSlot.getDetailSummaries().toString()));
        } catch (JSONException e) {
            if (callback != null)
                callback.onError(false, String.valueOf(e.getMessage()));
            return;
        }
        // The slot id goes both in the body as id and in the path as timeSlotId.
        Map pathParams = MapsKt.mapOf(TuplesKt.to("timeSlotId", timeSlot.getId()));
        TimeSlotResponseListener responseListener = new TimeSlotResponseListener(callback, action, action);
        TimeSlotErrorListener errorListener = new TimeSlotErrorListener(callback, context, frsipRequestQueue, action, context, frsipRequestQueue, action);
        frsipRequestQueue.addRequest(new SettingsRequest(frsipRequestQueue, action, params, pathParams, responseListener, errorListener));
    }

    public interface TimeSlotCallback {
        void onSuccess();
        void onError(boolean forbidden, String message);
    }

}
