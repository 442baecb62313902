package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Singleton that queues a settings request to edit a time slot.
 */
public final class TimeSlotEditor {
    public static final TimeSlotEditor INSTANCE = new TimeSlotEditor();

    public final void editTimeSlot(Context context, TimeSlot2 timeSlot, TimeSlotCallback callback) {
        ImageRequestManager frsipRequestQueue = ImageRequestManager.getInstance(context);
        final SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.EditTimeSlot;
        // "detail" is sent as the toString() of the detail summaries. The id travels both as a
        // body parameter and as the "timeSlotId" path parameter.
        Map params = MapBuilder.of(KeyValue2.of("id", timeSlot.getId()), KeyValue2.of("slot_name", timeSlot.getName()), KeyValue2.of("slot_desc", timeSlot.getDescription()),
                KeyValue2.of("detail", timeSlot.getDetailSummaries().toString()));
        Map pathParams = SingleMapBuilder.of(KeyValue2.of("timeSlotId", timeSlot.getId()));
        // callback may be null, and both listeners check for that before calling it.
        TimeSlotResponseListener responseListener = new TimeSlotResponseListener(callback, action, action);
        TimeSlotErrorListener errorListener = new TimeSlotErrorListener(callback, context, frsipRequestQueue, action, context, frsipRequestQueue, action);
        frsipRequestQueue.addRequest(new SettingsRequest(frsipRequestQueue, action, params, pathParams, responseListener, errorListener));
    }

    public interface TimeSlotCallback {
        void onSuccess();
        void onError(boolean forbidden, String message);
    }

}
