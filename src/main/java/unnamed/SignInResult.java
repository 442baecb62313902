/*
 * Parcelable sign-in result holding an account, an int scopes value and a signed-in account, plus
 * a format version. CREATOR is the SignInResultCreator used to read it back.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Result for Sign-in.
 */
public class SignInResult extends SafeParcelableBase {

    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();

    public final int apiVersion;

    public final Account account;
    public final int scopes;
    public final GoogleSignInAccount signInAccount;

    public SignInResult(int version, Account account,
                        int scopes,
                        GoogleSignInAccount signInAccount) {
        this.apiVersion = version;
        this.account = account;
        this.scopes = scopes;
        this.signInAccount = signInAccount;
    }

    /**
     * Convenience constructor that fixes the version at 2.
     */
    public SignInResult(Account account, int scopes,
                        GoogleSignInAccount signInAccount) {
        this(2, account, scopes, signInAccount);
    }

    public Account getAccount() {
        return account;
    }

    public int getScopes() {
        return scopes;
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Opens a header, writes fields 1 to 4 (version, account, scopes, sign-in account), then
        // closes the header from its start position. The field numbers must stay in step with the
        // reading side.
        int start = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, apiVersion);
        ParcelWriter.writeParcelable(dest, 2, getAccount(), flags, false);
        ParcelWriter.writeInt(dest, 3, getScopes());
        ParcelWriter.writeParcelable(dest, 4, getSignInAccount(), flags, false);
        ParcelWriter.finishHeader(dest, start);
    }
}
