package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notifies the caller when an EditStatus request completes.
 */
public final class StatusSuccessListener extends SettingsRequest.SettingsResponseListener {
   public final EditStatusClient.StatusCallback callback;
   public final SettingsRequest.SettingsAction method;

   /**
    * A null callback is allowed and is skipped in onResponse().
    */
   public StatusSuccessListener(EditStatusClient.StatusCallback callback, SettingsRequest.SettingsAction method) {
      super(method);
      this.callback = callback;
      this.method = method;
   }

   /**
    * Reports success or failure to the callback from the response's "success" flag.
    *
    * @param response JSONObject.
    */
   @Override
   public void onResponse(JSONObject response) {
      // The base handling always runs before the callback is told anything.
      super.onResponse(response);
      try {
         // A response without a "success" boolean throws JSONException. The callback is then never
         // called.
         if (response.getBoolean("success")) {
            if (callback != null) {
               callback.onSuccess();
            }
         } else {
            if (callback != null) {
               callback.onError(false, "success != true");
            }
         }
      } catch (JSONException e) {
         // Passes the checked exception on unchanged
         throw sneakyThrow(e);
      }
   }

   /**
    * The unchecked cast is erased at runtime, so the original checked exception is thrown
    * unwrapped. The return type only lets callers write "throw", and this method never returns
    * normally.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
