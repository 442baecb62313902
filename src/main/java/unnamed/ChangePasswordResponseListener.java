/*
 * Turns the JSON reply to a password-change request into one callback outcome. onSuccess is called
 * when the "success" flag is true and onError otherwise. With a null callback the outcome is
 * dropped.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ChangePasswordResponseListener extends InviteRequest.JsonResponseListener {
    public final PasswordChanger.PasswordChangeCallback callback;
    public final InviteRequest.RequestType requestType;

    /**
     * The superclass receives the second type; the first is stored in requestType.
     */
    public ChangePasswordResponseListener(PasswordChanger.PasswordChangeCallback passwordChangeCallback, InviteRequest.RequestType requestType, InviteRequest.RequestType requestType2) {
        super(requestType2);
        this.callback = passwordChangeCallback;
        this.requestType = requestType;
    }

    @Override
    public void onResponse(JSONObject response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        super.onResponse(response);
        try {
            // getBoolean throws JSONException when the key is missing or its value is not a
            // boolean, so that case goes to the catch below, not the false branch.
            if (response.getBoolean("success")) {
                PasswordChanger.PasswordChangeCallback passwordChangeCallback = this.callback;
                if (passwordChangeCallback != null) {
                    passwordChangeCallback.onSuccess();
                    return;
                }
                return;
            }
            PasswordChanger.PasswordChangeCallback passwordChangeCallback2 = this.callback;
            if (passwordChangeCallback2 != null) {
                // A false flag reports an empty message, since no other text from the reply is
                // read.
                passwordChangeCallback2.onError("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PasswordChanger.PasswordChangeCallback passwordChangeCallback3 = this.callback;
            if (passwordChangeCallback3 != null) {
                String message = e.getMessage();
                passwordChangeCallback3.onError(message != null ? message : "");
            }
        }
    }
}
