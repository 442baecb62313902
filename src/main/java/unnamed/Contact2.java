/*
 * Holds one contact's text fields with no behaviour beyond storing them. Values arrive only
 * through the setters or by direct writes to the public fields, and callers read the fields
 * directly. Compared with ContactDatabase's columns, it has no id, SMS number or IM user, and it
 * adds index.
 */
package unnamed;

/**
 * One contact of the phone book feed (ContactFeedParser): the fields the feed's contact element
 * gives, each "" until set.
 */
public class Contact2 {
    /**
     * Every field starts as "" so a contact whose element lacks a field still reads as empty text
     * rather than null.
     */
    public String firstName = "";
    public String lastName = "";
    public String firstNamePronunciation = "";
    public String lastNamePronunciation = "";
    public String otherName = "";
    public String nameTitle = "";
    public String company = "";
    public String department = "";
    public String jobTitle = "";
    public String phoneNumber = "";
    public String mobileNumber = "";
    public String otherNumber = "";
    public String fax = "";
    public String email = "";
    public String location = "";
    public String recordType = "";
    public String recordOwner = "";
    /**
     * Not one of ContactDatabase.COLUMNS, so this value has no column of its own in the contacts
     * table.
     */
    public String index = "";

    /**
     * Each setter stores its argument as given. A null argument replaces the "" default with null,
     * unlike ContactDatabase.orEmpty, which maps null back to "".
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFirstNamePronunciation(String firstNamePronunciation) {
        this.firstNamePronunciation = firstNamePronunciation;
    }

    public void setLastNamePronunciation(String lastNamePronunciation) {
        this.lastNamePronunciation = lastNamePronunciation;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setNameTitle(String nameTitle) {
        this.nameTitle = nameTitle;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setOtherNumber(String otherNumber) {
        this.otherNumber = otherNumber;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public void setRecordOwner(String recordOwner) {
        this.recordOwner = recordOwner;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
