/*
 * Sends a change-password request for one conference through the shared ImageRequestManager queue.
 * The four password values go as request parameters and the conference number as a URL parameter.
 * The caller's callback hears the result through either the response listener or the error
 * listener.
 */
package unnamed;

import android.content.Context;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordChanger {
    public static final PasswordChanger INSTANCE = new PasswordChanger();

    /**
     * onError may receive an empty string when no message is available.
     */
    public interface PasswordChangeCallback {
        void onError(String str);

        void onSuccess();
    }

    public final void changePassword(Context context, String conferenceNumber, String userPassword, String userPasswordConfirm, String adminPassword, String adminPasswordConfirm, PasswordChangeCallback passwordChangeCallback) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(conferenceNumber, "conferenceNumber");
        Intrinsics.checkParameterIsNotNull(userPassword, "userPassword");
        Intrinsics.checkParameterIsNotNull(userPasswordConfirm, "userPasswordConfirm");
        Intrinsics.checkParameterIsNotNull(adminPassword, "adminPassword");
        Intrinsics.checkParameterIsNotNull(adminPasswordConfirm, "adminPasswordConfirm");
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        InviteRequest.RequestType requestType = InviteRequest.RequestType.ChangePassword;
        // Each password and its confirmation are sent unchanged under separate keys; nothing here
        // compares them.
        Map requestParams = MapsKt.mapOf(TuplesKt.to("pin", userPassword), TuplesKt.to("pin_verify", userPasswordConfirm), TuplesKt.to("adminpin", adminPassword), TuplesKt.to("adminpin_verify", adminPasswordConfirm));
        Map urlParams = MapsKt.mapOf(TuplesKt.to("conferenceNumber", conferenceNumber));
        Intrinsics.checkExpressionValueIsNotNull(requestQueue, "frsipRequestQueue");
        // Each listener gets the same type, and for the error listener the same context and queue,
        // twice: one copy goes to its superclass and one to its own fields.
        requestQueue.addRequest(new InviteRequest(requestQueue, requestType, requestParams, urlParams, new ChangePasswordResponseListener(passwordChangeCallback, requestType, requestType), new ChangePasswordErrorListener(passwordChangeCallback, context, requestQueue, requestType, context, requestQueue, requestType)));
    }
}
