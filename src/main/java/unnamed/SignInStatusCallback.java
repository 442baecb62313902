/*
 * Overrides the sign-in, status, result and failure callbacks of StatusCallback with empty final
 * bodies, so each of these events is ignored and subclasses cannot override them again.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class SignInStatusCallback extends StatusCallback {
    @Override
    public final void onSignInResult(Status status, GoogleSignInAccount account) throws RemoteException {
    }

    @Override
    public final void onStatus(Status status) throws RemoteException {
    }

    @Override
    public final void onResult(ActionEvent updates, ResultHolder result) throws RemoteException {
    }

    @Override
    public final void onFailure(Status status) throws RemoteException {
    }
}
