/*
 * Sends one MatchTimeSlotAndStatus request through the shared request queue, with the slot and
 * status ids as parameters. Both the success and the error listener report to the caller's
 * callback.
 */
package unnamed;

import android.content.Context;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Matches a time slot with the status that holds while the slot is on.
 */
public final class TimeSlotAssigner {
    /**
     * One shared instance, which holds no state of its own.
     */
    public static final TimeSlotAssigner INSTANCE = new TimeSlotAssigner();

    public final void assignStatus(Context context, String timeSlotId, String statusId, Callback callback) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.MatchTimeSlotAndStatus;
        requestQueue.addRequest(new SettingsRequest(requestQueue, action,
                MapsKt.mapOf(TuplesKt.to("time_slot_id", timeSlotId), TuplesKt.to("number_status_id", statusId)), null,
                new StatusSuccessListener(callback, action),
                new StatusErrorListener(callback, context, requestQueue, action)));
    }

    public interface Callback extends EditStatusClient.StatusCallback {
    }
}
