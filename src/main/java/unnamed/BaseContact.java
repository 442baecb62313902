/*
 * Immutable Parcelable contact record with seven string fields. source, id and fullName must be
 * non-null, and the constructor's Kotlin checks throw otherwise. equals and hashCode cover all
 * seven fields. Parcel reads follow the same field order as writeToParcel. Companion.joinNames
 * derives a full name from the first and last names when the default-argument constructor is asked
 * to fill in fullName.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BaseContact implements android.os.Parcelable {

    public static final Companion Companion = new Companion(null);

    public final String source;
    public final String id;
    public final String firstName;
    public final String lastName;
    public final String phoneNumber;
    public final String email;
    public final String fullName;

    public BaseContact(String source, String id, String firstName, String lastName, String phoneNumber,
                       String email, String fullName) {
        Intrinsics.checkParameterIsNotNull(source, "source");
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(fullName, "fullName");
        this.source = source;
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.fullName = fullName;
    }

    // Default-argument constructor: each set bit in the mask replaces the matching argument with its default.
    public BaseContact(String source, String id, String firstName, String lastName, String phoneNumber, String email, String fullName, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bits 4, 8, 16 and 32 null out firstName, lastName, phoneNumber and email, while bit
        // 64 replaces fullName with joinNames of the already-defaulted names. For example, mask 64
        // with "Ann" and "Lee" gives fullName "Ann Lee". No bit is tested for source or id, so
        // they are always used as given. joinNames never returns null, so the fullName check still
        // passes.
        this(source, id, (i & 4) != 0 ? null : firstName, (i & 8) != 0 ? null : lastName, (i & 16) != 0 ? null : phoneNumber, (i & 32) != 0 ? null : email, (i & 64) != 0 ? Companion.joinNames(Companion, (i & 4) != 0 ? null : firstName, (i & 8) != 0 ? null : lastName) : fullName);
    }

    public final String getFullName() {
        return this.fullName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Same reference short-circuits to true. Otherwise only another BaseContact with every
        // field equal matches.
        if (this != obj) {
            if (obj instanceof BaseContact) {
                BaseContact baseContact = (BaseContact) obj;
                // Intrinsics.areEqual compares with null-safety, so two null fields count as
                // equal.
                if (Intrinsics.areEqual((Object) this.source, (Object) baseContact.source) && Intrinsics.areEqual((Object) this.id, (Object) baseContact.id) && Intrinsics.areEqual((Object) this.firstName, (Object) baseContact.firstName) && Intrinsics.areEqual((Object) this.lastName, (Object) baseContact.lastName) && Intrinsics.areEqual((Object) this.phoneNumber, (Object) baseContact.phoneNumber) && Intrinsics.areEqual((Object) this.email, (Object) baseContact.email) && Intrinsics.areEqual((Object) this.fullName, (Object) baseContact.fullName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    @Override
    public int hashCode() {
        String str = this.source;
        int i = 0;
        // Standard 31-multiplier hash over the fields in the same order as equals, with null
        // fields contributing 0, so equal contacts get equal hashes.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.id;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.firstName;
        int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.lastName;
        int hashCode4 = (hashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.phoneNumber;
        int hashCode5 = (hashCode4 + (str5 != null ? str5.hashCode() : 0)) * 31;
        String str6 = this.email;
        int hashCode6 = (hashCode5 + (str6 != null ? str6.hashCode() : 0)) * 31;
        String str7 = this.fullName;
        if (str7 != null) {
            i = str7.hashCode();
        }
        return hashCode6 + i;
    }

    public final String getEmail() {
        return this.email;
    }

    @Override
    public String toString() {
        return "BaseContact source:" + this.source + ", id:" + this.id + ", firstName:" + this.firstName + ", lastName:" + this.lastName + ", phoneNumber:" + this.phoneNumber + ", email:" + this.email + ", fullName:" + this.fullName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // The write order must match the seven reads in createFromParcel.
        parcel.writeString(this.source);
        parcel.writeString(this.id);
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.phoneNumber);
        parcel.writeString(this.email);
        parcel.writeString(this.fullName);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static final /* synthetic */ String joinNames(Companion companion, String str, String str2) {
            return companion.joinNames(str, str2);
        }

        /**
         * Null or blank names count as missing: ("Ann", null) gives "Ann", (null, "Lee") gives
         * "Lee", (" ", "") gives "", and ("Ann", "Lee") gives "Ann Lee". Non-blank names are kept
         * untrimmed.
         */
        public final String joinNames(String str, String str2) {
            boolean z = str == null || StringsKt.isBlank((CharSequence) str);
            if (z) {
                str = "";
            }
            boolean z2 = str2 == null || StringsKt.isBlank((CharSequence) str2);
            if (z2) {
                return str;
            }
            // str is non-null here, so an empty first name means the result is just the last name.
            z = str.length() > 0;
            if (z) {
                str = str + " " + str2;
            } else {
                str = str2;
            }
            return str;
        }
    }

    public static final Creator CREATOR = new ContactCreator();

    public static final class ContactCreator implements Creator {
        public ContactCreator() {
        }

        @Override
        public final BaseContact createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Reads the strings in write order. If the parcel returns null for source, id or
            // fullName, the constructor's checks throw.
            return new BaseContact(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public final BaseContact[] newArray(int i) {
            // The array entries start out null.
            return new BaseContact[i];
        }
    }
}
