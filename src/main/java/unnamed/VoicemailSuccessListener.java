/*
 * Response listener for the voicemail count request. After base handling, a response whose success
 * flag is true has its count string parsed and passed to onCountReceived. A null response, a
 * missing or false success flag, or a count that is not an integer leads to onFailure.
 */
package unnamed;

import android.util.Log;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class VoicemailSuccessListener extends ApiRequest.ResponseListener {
    public final VoicemailCounter.Callback callback;
    public final ApiRequest.RequestType requestType;

    public VoicemailSuccessListener(VoicemailCounter.Callback callback, ApiRequest.RequestType requestType, ApiRequest.RequestType requestType2) {
        super(requestType2);
        this.callback = callback;
        this.requestType = requestType;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            super.onResponse(response);
            // A null response, a missing success key, or success set to false all count as failure
            // and end the method.
            if (response == null || !response.has("success") || !response.getBoolean("success")) {
                VoicemailCounter.Callback callback = this.callback;
                if (callback != null) {
                    callback.onFailure();
                    return;
                }
                return;
            }
            try {
                VoicemailCounter.Callback callback = this.callback;
                if (callback != null) {
                    // "count" must parse as an int; if it does not, the value is logged and
                    // the callback receives onFailure.
                    String string = response.getString("count");
                    Intrinsics.checkNotNullExpressionValue(string, "response.getString(\"count\")");
                    // Example: "3" gives onCountReceived(3), while "3.0" or "" throws
                    // NumberFormatException and goes to the catch below.
                    callback.onCountReceived(Integer.parseInt(string));
                }
            } catch (NumberFormatException e) {
                // getString is called again only for the log message; the tag is the simple name
                // of the companion's class.
                Log.d(VoicemailCounter.companion.getClass().getSimpleName(), response.getString("count") + " vm response is not int");
                if (this.callback != null) {
                    this.callback.onFailure();
                }
            }
        } catch (Throwable thrown) {
            // Anything else thrown, such as a JSONException when success is true but count is
            // missing, is rethrown unchanged without being declared.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked, so no ClassCastException occurs and the
        // original exception is thrown as it is.
        throw (T) thrown;
    }
}
