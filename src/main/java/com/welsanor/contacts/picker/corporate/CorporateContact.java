/*
 * Holds one corporate directory contact as seventeen immutable string fields and converts it
 * between a JSON object, an Android Parcel and display text. The nested companion's fromJson
 * builds an instance from directory JSON and fills any absent key with an empty string.
 * writeToParcel and CREATOR pass parceling to PaperParcelCorporateContact, which writes and reads
 * the fields in one fixed order. The masked constructor lets the no-argument constructor set every
 * field to an empty string. getDisplayName joins the two name parts in the order the user setting
 * picks, and equals, hashCode and toString cover all seventeen fields.
 */
package com.welsanor.contacts.picker.corporate;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import org.json.JSONException;
import org.json.JSONObject;

import paperparcel.PaperParcel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.AppUtils;

/**
 * Marks the class for the PaperParcel library, whose companion class PaperParcelCorporateContact
 * supplies the parceling code used below.
 */
@PaperParcel
public final class CorporateContact implements Parcelable {

    /**
     * A single shared companion, built with a null marker, through which callers reach fromJson.
     */
    public static final Companion companion = new Companion(null);
    public final String firstName;
    public final String lastName;
    public final String otherName;
    public final String nameTitle;
    public final String company;
    public final String department;
    public final String jobTitle;
    public final String phoneNumber;
    public final String mobileNumber;
    public final String otherNumber;
    public final String smsNumber;
    public final String fax;
    public final String email;
    public final String location;
    /**
     * Filled from the constructor's id parameter; fromJson always sets it to an empty string, so
     * only the other constructors or a parcel give it a value.
     */
    public final String contactId;
    public final String firstNamePronunciation;
    public final String lastNamePronunciation;
    /**
     * Reuses the creator from PaperParcelCorporateContact, so the platform rebuilds instances in
     * the same field order that writeToParcel uses.
     */
    public static final Creator<CorporateContact> CREATOR = PaperParcelCorporateContact.CREATOR;

    /**
     * Stores each argument as given with no checks, so any field may be null; the other
     * constructors and the parcel creator all end up here.
     */
    public CorporateContact(String firstName, String lastName, String otherName, String nameTitle, String company, String department,
                            String jobTitle, String phoneNumber, String mobileNumber, String otherNumber, String smsNumber,
                            String fax, String email, String location, String id, String firstNamePronunciation, String lastNamePronunciation) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.otherName = otherName;
        this.nameTitle = nameTitle;
        this.company = company;
        this.department = department;
        this.jobTitle = jobTitle;
        this.phoneNumber = phoneNumber;
        this.mobileNumber = mobileNumber;
        this.otherNumber = otherNumber;
        this.smsNumber = smsNumber;
        this.fax = fax;
        this.email = email;
        this.location = location;
        this.contactId = id;
        this.firstNamePronunciation = firstNamePronunciation;
        this.lastNamePronunciation = lastNamePronunciation;
    }

    public final String getCompany() {
        return this.company;
    }

    public final String getDepartment() {
        return this.department;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFax() {
        return this.fax;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getFirstNamePronunciation() {
        return this.firstNamePronunciation;
    }

    public final String getContactId() {
        return this.contactId;
    }

    public final String getJobTitle() {
        return this.jobTitle;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final String getLastNamePronunciation() {
        return this.lastNamePronunciation;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getMobileNumber() {
        return this.mobileNumber;
    }

    public final String getNameTitle() {
        return this.nameTitle;
    }

    public final String getOtherName() {
        return this.otherName;
    }

    public final String getOtherNumber() {
        return this.otherNumber;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final String getSmsNumber() {
        return this.smsNumber;
    }


    public static final class Companion {
        public Companion() {}

        /**
         * The marker argument is ignored and only gives this constructor a signature distinct from
         * the no-argument one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each field is read only when its key is present, because getString throws JSONException
         * for a missing key; an absent key leaves an empty string. The SMS number joins sms1 and
         * sms2: with sms1 "44" and sms2 "7700" it becomes "+447700", with only sms2 it is "7700"
         * without a plus, and with neither it is empty. The id and both pronunciation fields are
         * never read here and always come out empty.
         */
        public final CorporateContact fromJson(JSONObject jsonObject) throws JSONException {
            String firstName = "";
            if (jsonObject.has("firstname")) {
                firstName = jsonObject.getString("firstname");
            }
            String lastName = "";
            if (jsonObject.has("lastname")) {
                lastName = jsonObject.getString("lastname");
            }
            String otherName = "";
            if (jsonObject.has("othername")) {
                otherName = jsonObject.getString("othername");
            }
            String nameTitle = "";
            if (jsonObject.has("nametitle")) {
                nameTitle = jsonObject.getString("nametitle");
            }
            String company = "";
            if (jsonObject.has("company")) {
                company = jsonObject.getString("company");
            }
            String department = "";
            if (jsonObject.has("department")) {
                department = jsonObject.getString("department");
            }
            String jobTitle = "";
            // Key lookup is case sensitive, so this field is found only under the camel-case name,
            // unlike the lower-case and snake-case keys around it.
            if (jsonObject.has("jobTitle")) {
                jobTitle = jsonObject.getString("jobTitle");
            }
            String phoneNumber = "";
            if (jsonObject.has("phone_number")) {
                phoneNumber = jsonObject.getString("phone_number");
            }
            String mobileNumber = "";
            if (jsonObject.has("mobile_number")) {
                mobileNumber = jsonObject.getString("mobile_number");
            }
            String otherNumber = "";
            if (jsonObject.has("other_number")) {
                otherNumber = jsonObject.getString("other_number");
            }
            // SMS number is "+" followed by sms1, then sms2
            String smsNumber = new StringBuilder()
                    .append(jsonObject.has("sms1") ? "+" + jsonObject.getString("sms1") : "")
                    .append(jsonObject.has("sms2") ? jsonObject.getString("sms2") : "").toString();
            String fax = "";
            if (jsonObject.has("fax")) {
                fax = jsonObject.getString("fax");
            }
            String email = "";
            if (jsonObject.has("email")) {
                email = jsonObject.getString("email");
            }
            String location = "";
            if (jsonObject.has("location")) {
                location = jsonObject.getString("location");
            }
            // Arguments are positional and all are strings, so swapping two here would put values
            // into the wrong fields without any error.
            return new CorporateContact(firstName, lastName, otherName, nameTitle, company, department, jobTitle, phoneNumber, mobileNumber, otherNumber, smsNumber, fax, email, location, "", "", "");
        }
    }


    /**
     * Mask 131071 has its low seventeen bits set, one per parameter, so the masked constructor
     * replaces every null here with an empty string and the result has all fields empty.
     */
    public CorporateContact() {
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 131071, null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fails with an exception on a null dest before any field is written.
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        // The field order in the parcel is fixed by PaperParcelCorporateContact and must match its
        // createFromParcel.
        PaperParcelCorporateContact.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        // Zero tells the platform the parcel carries no file descriptors or other special objects.
        return 0;
    }


    // Every argument whose bit is set in mask is replaced by an empty string
    public CorporateContact(String firstName, String lastName, String otherName, String nameTitle, String company, String department, String jobTitle, String phoneNumber, String mobileNumber, String otherNumber, String smsNumber, String fax, String email, String location, String id, String firstNamePronunciation, String lastNamePronunciation, int mask, DefaultConstructorMarker $constructor_marker) {
        // Bit k of mask stands for parameter k+1 counting from firstName. For example, mask 5
        // (bits 0 and 2) empties firstName and otherName and keeps the rest. The marker parameter
        // is unused and only separates this signature from the plain constructor.
        this((mask & 1) != 0 ? "" : firstName,
                (mask & 2) != 0 ? "" : lastName,
                (mask & 4) != 0 ? "" : otherName,
                (mask & 8) != 0 ? "" : nameTitle,
                (mask & 16) != 0 ? "" : company,
                (mask & 32) != 0 ? "" : department,
                (mask & 64) != 0 ? "" : jobTitle,
                (mask & 128) != 0 ? "" : phoneNumber,
                (mask & 256) != 0 ? "" : mobileNumber,
                (mask & 512) != 0 ? "" : otherNumber,
                (mask & 1024) != 0 ? "" : smsNumber,
                (mask & 2048) != 0 ? "" : fax,
                (mask & 4096) != 0 ? "" : email,
                (mask & 8192) != 0 ? "" : location,
                (mask & 16384) != 0 ? "" : id,
                (mask & 32768) != 0 ? "" : firstNamePronunciation,
                (mask & 65536) != 0 ? "" : lastNamePronunciation);
    }


    /**
     * A getContactsOrderBy value of 0 puts the first name first; any other value puts the last
     * name first. With firstName "Ann" and lastName "Lee" the result is "Ann Lee" or "Lee Ann",
     * with one space between.
     */
    public final String getDisplayName(Context context) {
        // Fails with an exception on a null context before the setting is read.
        Intrinsics.checkParameterIsNotNull(context, "context");
        boolean orderByFirst = AppUtils.getContactsOrderBy(context) == 0;
        if (orderByFirst) {
            // The joined name is parsed as HTML, so an entity such as &amp; in either name is
            // decoded and tags are dropped from the shown text.
            return Html.fromHtml(this.firstName + ' ' + this.lastName).toString();
        } else {
            return Html.fromHtml(this.lastName + ' ' + this.firstName).toString();
        }
    }

    /**
     * Identical references are equal at once. Otherwise the other object must be a
     * CorporateContact, which rules out null, and all seventeen fields must match by null-safe
     * comparison, so two null fields count as equal but null and an empty string do not.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CorporateContact) {
                CorporateContact contact = (CorporateContact) other;
                if (Intrinsics.areEqual(firstName, contact.firstName)
                        && (Intrinsics.areEqual(lastName, contact.lastName))
                        && (Intrinsics.areEqual(otherName, contact.otherName))
                        && (Intrinsics.areEqual(nameTitle, contact.nameTitle))
                        && (Intrinsics.areEqual(company, contact.company))
                        && (Intrinsics.areEqual(department, contact.department))
                        && (Intrinsics.areEqual(jobTitle, contact.jobTitle))
                        && (Intrinsics.areEqual(phoneNumber, contact.phoneNumber))
                        && (Intrinsics.areEqual(mobileNumber, contact.mobileNumber))
                        && (Intrinsics.areEqual(otherNumber, contact.otherNumber))
                        && (Intrinsics.areEqual(smsNumber, contact.smsNumber))
                        && (Intrinsics.areEqual(fax, contact.fax))
                        && (Intrinsics.areEqual(email, contact.email))
                        && (Intrinsics.areEqual(location, contact.location))
                        && (Intrinsics.areEqual(contactId, contact.contactId))
                        && (Intrinsics.areEqual(firstNamePronunciation, contact.firstNamePronunciation))
                        && (Intrinsics.areEqual(lastNamePronunciation, contact.lastNamePronunciation))) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each null field contributes 0, and the parts are folded with multiplier 31 in the same field
     * order that equals compares, wrapping on int overflow, so equal contacts always hash alike.
     * Because the hash code of an empty string is 0, the no-argument contact with all fields empty
     * hashes to 0, just as an all-null contact does, though equals tells them apart.
     */
    public int hashCode() {
        int firstNameHash = firstName != null ? firstName.hashCode() : 0;

        int lastNameHash = lastName != null ? lastName.hashCode() : 0;

        int otherNameHash = otherName != null ? otherName.hashCode() : 0;

        int nameTitleHash = nameTitle != null ? nameTitle.hashCode() : 0;

        int companyHash = company != null ? company.hashCode() : 0;
        int departmentHash = department != null ? department.hashCode() : 0;
        int jobTitleHash = jobTitle != null ? jobTitle.hashCode() : 0;
        int phoneNumberHash = phoneNumber != null ? phoneNumber.hashCode() : 0;
        int mobileNumberHash = mobileNumber != null ? mobileNumber.hashCode() : 0;
        int otherNumberHash = otherNumber != null ? otherNumber.hashCode() : 0;
        int smsNumberHash = smsNumber != null ? smsNumber.hashCode() : 0;
        int faxHash = fax != null ? fax.hashCode() : 0;
        int emailHash = email != null ? email.hashCode() : 0;
        int locationHash = location != null ? location.hashCode() : 0;
        int contactIdHash = contactId != null ? contactId.hashCode() : 0;
        int firstNamePronunciationHash = firstNamePronunciation != null ? firstNamePronunciation.hashCode() : 0;
        int lastNamePronunciationHash = lastNamePronunciation != null ? lastNamePronunciation.hashCode() : 0;

        int result = firstNameHash;
        result = result * 31 + lastNameHash;
        result = result * 31 + otherNameHash;
        result = result * 31 + nameTitleHash;
        result = result * 31 + companyHash;
        result = result * 31 + departmentHash;
        result = result * 31 + jobTitleHash;
        result = result * 31 + phoneNumberHash;
        result = result * 31 + mobileNumberHash;
        result = result * 31 + otherNumberHash;
        result = result * 31 + smsNumberHash;
        result = result * 31 + faxHash;
        result = result * 31 + emailHash;
        result = result * 31 + locationHash;
        result = result * 31 + contactIdHash;
        result = result * 31 + firstNamePronunciationHash;
        result = result * 31 + lastNamePronunciationHash;
        return result;
    }

    /**
     * Every field is printed, with nulls shown as "null"; contactId appears under the label id.
     */
    public String toString() {
        return "CorporateContact(firstName=" + this.firstName + ", lastName=" +
                this.lastName + ", otherName=" + this.otherName + ", nameTitle=" +
                this.nameTitle + ", company=" + this.company + ", department=" +
                this.department + ", jobTitle=" + this.jobTitle + ", phoneNumber=" +
                this.phoneNumber + ", mobileNumber=" + this.mobileNumber + ", otherNumber=" +
                this.otherNumber + ", smsNumber=" + this.smsNumber + ", fax=" +
                this.fax + ", email=" + this.email + ", location=" + this.location + ", id=" +
                this.contactId + ", firstNamePronunciation=" + this.firstNamePronunciation +
                ", lastNamePronunciation=" + this.lastNamePronunciation + ")";
    }
}
