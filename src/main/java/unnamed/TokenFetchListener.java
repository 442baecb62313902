/*
 * Handles the completed instance-ID task started by `FcmTokenManager.fetchToken`. On success it
 * reduces the result to a token string and re-enables FCM auto-init. It then stores the token,
 * optionally registers it with the server, and reports it to the callback. On failure it logs the
 * exception and reports failure. The callback may be null.
 */
package unnamed;

import timber.log.Timber;

import android.content.Context;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import timber.log.Timber;

/**
 * handles the result of fetching the FCM token.
 */

public final class TokenFetchListener<TResult> implements OnCompleteListener<InstanceIdResult> {

    public final FcmHelper.FcmTokenCallback callback;
    public final Context context;
    public final boolean sendToServer;

    @Override
    public final void onComplete(Task<InstanceIdResult> taskResult) {
        if (taskResult.isSuccessful()) {
            String token;
            Timber.d("fetching successful", new Object[0]);

            // A null result or a null token becomes "", and that empty token is still stored and
            // reported as success, though `hasValidToken` treats it as having no token.
            InstanceIdResult data = taskResult.getResult();
            if (data != null) {
                token = data.getToken();
                if (token == null) {
                    token = "";
                }
            } else {
                token = "";
            }

            FcmHelper.Companion.enableFcm();

            Timber.d("token received", new Object[0]);

            // The token is stored before sending because `sendTokenToServer` reads it back through
            // `getStoredToken`.
            FcmHelper.Companion.storeToken(context, token);

            if (sendToServer) {
                FcmHelper.Companion.sendTokenToServer(context);
            }

            FcmHelper.FcmTokenCallback callback = this.callback;
            if (callback != null) {
                callback.onSuccess(token);
            }
        } else {
            // Failure leaves the stored token and the auto-init setting untouched.
            Timber.d("fetching failed. " + taskResult.getException(), new Object[0]);

            FcmHelper.FcmTokenCallback callback = this.callback;

            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public  TokenFetchListener(Context context,
                               boolean sendToServer, FcmHelper.FcmTokenCallback callback) {
        this.context = context;
        this.sendToServer = sendToServer;
        this.callback = callback;
    }
}
