/*
 * Queues one DeleteTimeSlot request that carries the slot id, and reports the result to the
 * callback through the status success and error listeners.
 */
package unnamed;

import android.content.Context;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Deletes a time slot on the server.
 */
public final class TimeSlotRemover {
    public static final TimeSlotRemover INSTANCE = new TimeSlotRemover();

    public final void removeTimeSlot(Context context, String timeSlotId, Callback callback) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.DeleteTimeSlot;
        // The id map goes in the argument after the null, where TimeSlotAssigner and
        // TimeSlotsSaver put theirs before it, and its key is camel case.
        requestQueue.addRequest(new SettingsRequest(requestQueue, action, null,
                MapsKt.mapOf(TuplesKt.to("timeSlotId", timeSlotId)),
                new StatusSuccessListener(callback, action),
                new StatusErrorListener(callback, context, requestQueue, action)));
    }

    public interface Callback extends EditStatusClient.StatusCallback {
    }
}
