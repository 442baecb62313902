/*
 * Parcelable creator that rebuilds a SignInResult from the SafeParcel format. It reads the object
 * header to learn where the object ends, then reads tagged fields up to that point and builds the
 * result.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int sessionId = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        GoogleSignInAccount googleSignInAccount = null;
        Account account = null;
        int versionCode = 0;
        // Fields are matched by id, not by position. Id 1 is the version code, 2 the Account, 3
        // the int passed as sessionId and 4 the GoogleSignInAccount; unknown ids are skipped, and
        // fields that never arrive keep 0 or null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                versionCode = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        googleSignInAccount = SafeParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                    }
                } else {
                    sessionId = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
            }
        }
        // Checks that reading stopped exactly at end, so a field that overran the object fails
        // here.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInResult(versionCode, account, sessionId, googleSignInAccount);
    }

    @Override
    public final Object[] newArray(int size) {
        // Used by Parcel to create typed arrays of SignInResult.
        return new SignInResult[size];
    }
}
