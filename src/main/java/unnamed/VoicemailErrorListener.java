/*
 * Error listener for the voicemail count request: the base class handles the error first, then the
 * callback, if there is one, gets onFailure.
 */
package unnamed;

import com.android.volley.VolleyError;

public final class VoicemailErrorListener extends ApiRequest.ErrorListener {
    /**
     * May be null; then the base class alone handles the error.
     */
    public final VoicemailCounter.Callback callback;
    public final ApiRequest.RequestType requestType;

    public VoicemailErrorListener(VoicemailCounter.Callback callback, ImageRequestManager requestManager, ApiRequest.RequestType requestType, ImageRequestManager requestManager2, ApiRequest.RequestType requestType2, ApiRequest.ErrorListener.InvalidTokenCallback invalidTokenCallback) {
        // Only the second manager and request type go to the base class.
        super(requestManager2, requestType2, invalidTokenCallback);
        this.callback = callback;
        this.requestType = requestType;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Base handling finishes before onFailure is called.
        super.onErrorResponse(error);
        VoicemailCounter.Callback callback = this.callback;
        if (callback != null) {
            callback.onFailure();
        }
    }
}
