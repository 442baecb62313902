/*
 * Builds and queues a CreateStatus settings request for a CallItem on the ImageRequestManager
 * queue. Its success and error listeners both report to the same StatusCallback.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class StatusReporter {

    public static final StatusReporter INSTANCE = new StatusReporter();

    public final void reportStatus(Context context, String numberId, CallItem status, StatusCallback callback) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);

        SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.CreateStatus;

        // Sends the status's name and description, plus the toString forms of getStep() and
        // getBusyStep(). Either call returning null throws NullPointerException here.
        Map params = MapsKt.mapOf(
                TuplesKt.to("number_id", numberId),
                TuplesKt.to("status_name", status.getName()),
                TuplesKt.to("status_desc", status.getDescription()),
                TuplesKt.to("step", status.getStep().toString()),
                TuplesKt.to("busystep", status.getBusyStep().toString()));

        StatusSuccessCallback successCallback = new StatusSuccessCallback(callback, action, action);
        StatusErrorCallback errorCallback = new StatusErrorCallback(callback, context, requestQueue, action, context, requestQueue, action);

        SettingsRequest request = new SettingsRequest(requestQueue, action,
                params, null, successCallback, errorCallback);
        // The request is only queued; the callback fires later from the listeners.
        requestQueue.addRequest(request);
    }

    public interface StatusCallback {

        void onSuccess();

        /**
         * The flag is true only for an HTTP 403 error. The success listener passes false when
         * "success" is not true.
         */
        void onError(boolean b, String s);
    }
}
