/*
 * Sends one EditStatus settings request per call. The status fields go into one map and the status
 * id into a second, and the request is queued on the shared ImageRequestManager. A
 * StatusSuccessListener and a StatusErrorListener are attached, and both forward the outcome to
 * the optional callback.
 */
package unnamed;

import android.content.Context;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Edits call statuses.
 */
public final class EditStatusClient {
   /**
    * Sends an EditStatus request for the given call status.
    *
    * @param context      Context
    * @param status       the call status to save
    * @param statusCallback   success & error callback, may be null
    */

   public final void editStatus(final Context context
           , final CallItem status
           , final StatusCallback statusCallback
                         ) {
      ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);

      final SettingsRequest.SettingsAction method = SettingsRequest.SettingsAction.EditStatus;
      // step and busystep are sent through toString, so both must be non-null.
      final SettingsRequest request = new SettingsRequest(requestQueue,
              method,
              MapsKt.mapOf(TuplesKt.to("id", status.getId()),
                       TuplesKt.to("status_name", status.getStatusName()),
                       TuplesKt.to("status_desc", status.getStatusDesc()),
                       TuplesKt.to("step", status.getStep().toString()),
                       TuplesKt.to("busystep", status.getBusyStep().toString())
              ),
              MapsKt.mapOf(TuplesKt.to("statusId", status.getId())),
              new StatusSuccessListener(statusCallback, method),
              new StatusErrorListener(statusCallback, context, requestQueue, method)
      );
      requestQueue.addRequest(request);
   }

   /**
    * Shared instance; the class has no fields, so callers can share it freely.
    */
   public static final EditStatusClient INSTANCE = new EditStatusClient();

   /**
    * Receives either onSuccess or onError; is403 is true only when the error response carried HTTP
    * status 403.
    */
   public interface StatusCallback {
      void onSuccess();

      void onError(boolean is403, String error);
   }

}
