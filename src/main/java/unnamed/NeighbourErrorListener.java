/*
 * Handles a failed Volley settings request. It runs the inherited error handling first, then
 * passes a text message to the optional NeighbourExtensions callback.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

 public final class NeighbourErrorListener extends SettingsRequest.AutoSignOutRequest {

    public final NeighbourExtensions.Callback callback;
    public final SettingsRequest.SettingsAction action;

    /**
     * The superclass receives context2, requestQueue2 and action2, while the action field stores
     * the first action argument.
     */
    public NeighbourErrorListener(NeighbourExtensions.Callback callback,  Context context,  ImageRequestManager requestQueue,  SettingsRequest.SettingsAction action,  Context context2,  ImageRequestManager requestQueue2,  SettingsRequest.SettingsAction action2) {
        super(context2, requestQueue2, action2);
        this.callback = callback;
        this.action = action;
    }

    @Override
    public void onErrorResponse( VolleyError error) {
        super.onErrorResponse(error);
        NeighbourExtensions.Callback callback = this.callback;
        if (callback != null) {
            // The message falls back to String.valueOf(error) when there is no message, which
            // gives "null" for a null error, so onError never receives null.
            String msg = null;
            if (error!= null) {
                msg =  error.getMessage();
            }

            if (msg == null) {
                msg = String.valueOf(error);
            }

            callback.onError(msg);
        }
    }
}
