/*
 * Walks the list recursively: each request's success starts the request for the next index, so the
 * requests go one after another rather than together. Only the call past the last slot reports
 * success, and an error stops the walk, so later slots are never sent.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Saves the priority of each time slot on the server, one request per slot in list order. The
 * callback hears once: success when every slot is saved, or the first error.
 */
public final class TimeSlotsSaver {
    public static final TimeSlotsSaver INSTANCE = new TimeSlotsSaver();

    public final void saveTimeSlots(final Context context, final List<TimeSlot2> timeSlots, final Callback callback) {
        saveFrom(context, timeSlots, 0, callback);
    }

    /**
     * For an empty list, index 0 already equals the size, so onSuccess fires without any request.
     * With three slots, the calls run at index 0, 1 and 2, and then index 3 reports success.
     */
    public final void saveFrom(final Context context, final List<TimeSlot2> timeSlots, final int index, final Callback callback) {
        if (index >= timeSlots.size()) {
            callback.onSuccess();
            return;
        }
        TimeSlot2 timeSlot = timeSlots.get(index);
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.SetTimeSlotPriority;
        // Wraps the caller's callback so that the request listeners drive the walk instead of
        // reporting directly.
        Callback next = new Callback() {
            @Override
            public void onSuccess() {
                saveFrom(context, timeSlots, index + 1, callback);
            }

            @Override
            public void onError(boolean is403, String error) {
                callback.onError(is403, error);
            }
        };
        // The priority is the slot's order sent as a string; for example, order 2 goes as "2".
        requestQueue.addRequest(new SettingsRequest(requestQueue, action,
                MapsKt.mapOf(TuplesKt.to("time_slot_id", timeSlot.getId()), TuplesKt.to("time_slot_priority", String.valueOf(timeSlot.getOrder()))), null,
                new StatusSuccessListener(next, action),
                new StatusErrorListener(next, context, requestQueue, action)));
    }

    public interface Callback extends EditStatusClient.StatusCallback {
    }
}
