package unnamed;

import android.content.Context;

/**
 * One row of the phone book list: a contact of ContactDatabase by its id and names. The list
 * shows a letter header above a row whose isSectionStart is set.
 */
public class ContactItem2 {
    public final String contactId;
    public final String firstName;
    public final String lastName;
    public boolean isSectionStart;

    public ContactItem2(ContactDatabase contact) {
        this.contactId = contact.id;
        this.firstName = contact.firstName;
        this.lastName = contact.lastName;
    }

    /**
     * The name the list sorts by: the first name when the names are ordered by first name (0),
     * else the last name.
     */
    public String getSortName(Context context) {
        return AppUtils.getContactsOrderBy(context) == 0 ? firstName : lastName;
    }

    public String getDisplayName(Context context) {
        if (AppUtils.getContactsOrderBy(context) == 0) {
            return (firstName + " " + lastName).trim();
        }
        return (lastName + " " + firstName).trim();
    }
}
