/*
 * Parcels a CorporateContact by writing its seventeen string fields one after another through a
 * shared string serializer and reading them back in the same order. CorporateContact.writeToParcel
 * calls writeToParcel, and CREATOR, exposed as CorporateContact.CREATOR, rebuilds the object with
 * the all-argument constructor. A Parcel carries no field names, so both sides must keep one
 * order: firstName, lastName, otherName, nameTitle, company, department, jobTitle, the four
 * numbers, fax, email, location, id and the two pronunciations.
 */
package com.welsanor.contacts.picker.corporate;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelSerializers;

public final class PaperParcelCorporateContact {
    /**
     * Set once in the static block when the class loads, then shared by every unparceling.
     */
    public static final Parcelable.Creator<CorporateContact> CREATOR;
    static {
        CREATOR = new Parcelable.Creator<CorporateContact>() {

            // Reads each value in the position where writeToParcel wrote it; reading one field too
            // many or too few would shift every later value into the wrong field. The order of
            // these locals must also match the constructor's parameter order at the return.
            public CorporateContact createFromParcel(Parcel in) {
                String firstName = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                String lastName = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                String otherName = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                String nameTitle = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                String company = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                 String department = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                String jobTitle = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                 String phoneNumber = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                 String mobileNumber = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                 String otherNumber = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                 String smsNumber = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                 String fax = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                String email = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                String location = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                // The value read here becomes contactId, matching the getContactId value written
                // at the same position.
                String id = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                String firstNamePronunciation = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                String lastNamePronunciation = ParcelSerializers.STRING_SERIALIZER.readFromParcel(in);
                return new CorporateContact(firstName, lastName, otherName, nameTitle,
                                            company, department, jobTitle, phoneNumber, mobileNumber,
                                            otherNumber, smsNumber, fax, email, location, id,
                                            firstNamePronunciation, lastNamePronunciation);
            }

            // Returns an array of the given size whose slots all start as null.
            public CorporateContact[] newArray(int size) {
                return new CorporateContact[size];
            }
        };
    }
    /**
     * Takes the contact as an explicit first parameter and writes through the getters, passing
     * flags unchanged to each write. Adding a field to CorporateContact needs a write here and a
     * read in createFromParcel at the same position.
     */
    public static final void writeToParcel(CorporateContact $this$writeToParcel, Parcel parcel, int flags) {
        String firstName = $this$writeToParcel.getFirstName();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(firstName, parcel, flags);
        String lastName = $this$writeToParcel.getLastName();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(lastName, parcel, flags);
        String otherName = $this$writeToParcel.getOtherName();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(otherName, parcel, flags);
        String nameTitle = $this$writeToParcel.getNameTitle();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(nameTitle, parcel, flags);
        String company = $this$writeToParcel.getCompany();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(company, parcel, flags);
        String department = $this$writeToParcel.getDepartment();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(department, parcel, flags);
        String jobTitle = $this$writeToParcel.getJobTitle();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(jobTitle, parcel, flags);
        String phoneNumber = $this$writeToParcel.getPhoneNumber();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(phoneNumber, parcel, flags);
        String mobileNumber = $this$writeToParcel.getMobileNumber();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(mobileNumber, parcel, flags);
        String otherNumber = $this$writeToParcel.getOtherNumber();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(otherNumber, parcel, flags);
        String smsNumber = $this$writeToParcel.getSmsNumber();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(smsNumber, parcel, flags);
        String fax = $this$writeToParcel.getFax();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(fax, parcel, flags);
        String email = $this$writeToParcel.getEmail();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(email, parcel, flags);
        String location = $this$writeToParcel.getLocation();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(location, parcel, flags);
        // contactId is written in the id slot, fifteenth of seventeen, just before the two
        // pronunciations.
        String id = $this$writeToParcel.getContactId();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(id, parcel, flags);
        String firstNamePronunciation = $this$writeToParcel.getFirstNamePronunciation();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(firstNamePronunciation, parcel, flags);
        String lastNamePronunciation = $this$writeToParcel.getLastNamePronunciation();
        ParcelSerializers.STRING_SERIALIZER.writeToParcel(lastNamePronunciation, parcel, flags);
    }

}
