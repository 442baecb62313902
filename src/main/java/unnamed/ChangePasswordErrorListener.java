/*
 * Reports a failed password-change request. The base error listener handles the error first, and
 * then the optional callback gets the error message, or an empty string when the error has none.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;
import kotlin.jvm.internal.Intrinsics;

public final class ChangePasswordErrorListener extends InviteRequest.ErrorResponseListener {
    public final PasswordChanger.PasswordChangeCallback callback;
    public final InviteRequest.RequestType requestType;

    /**
     * Only the second context, queue and type reach the superclass. The first context and queue
     * are ignored, and the first type is kept in requestType.
     */
    public ChangePasswordErrorListener(PasswordChanger.PasswordChangeCallback passwordChangeCallback, Context context, ImageRequestManager frsipRequestQueue, InviteRequest.RequestType requestType, Context context2, ImageRequestManager frsipRequestQueue2, InviteRequest.RequestType requestType2) {
        super(context2, frsipRequestQueue2, requestType2);
        this.callback = passwordChangeCallback;
        this.requestType = requestType;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Intrinsics.checkParameterIsNotNull(error, "error");
        super.onErrorResponse(error);
        PasswordChanger.PasswordChangeCallback passwordChangeCallback = this.callback;
        if (passwordChangeCallback != null) {
            String message = error.getMessage();
            passwordChangeCallback.onError(message != null ? message : "");
        }
    }
}
