package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Creates a time slot for the user's number on the server.
 */
public final class TimeSlotUpdater {
    public static final TimeSlotUpdater INSTANCE = new TimeSlotUpdater();

    public final void updateTimeSlot(Context context, String numberId, TimeSlot2 timeSlot, Callback callback) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.CreateTimeSlot;
        Map<String, String> params;
        try {
            // "detail" is sent in the same form TimeSlotEditor sends it.
            params = MapsKt.mapOf(TuplesKt.to("number_id", numberId), TuplesKt.to("slot_name", timeSlot.getName()),
                    TuplesKt.to("slot_desc", timeSlot.getDescription()), TuplesKt.to("detail", timeSlot.getDetailSummaries().toString()));
            // the chosen status goes with the new slot, as the control channel's addTimeSlot sends it (TimeSlot2.toJson)
            if (timeSlot.getMatchingStatus() != null) {
                params = MapsKt.plus(params, TuplesKt.to("number_status_id", timeSlot.getMatchingStatus().getId()));
            }
        } catch (JSONException e) {
            callback.onError(false, String.valueOf(e.getMessage()));
            return;
        }
        requestQueue.addRequest(new SettingsRequest(requestQueue, action, params, null,
                new StatusSuccessListener(callback, action),
                new StatusErrorListener(callback, context, requestQueue, action)));
    }

    public interface Callback extends EditStatusClient.StatusCallback {
    }
}
