/*
 * Looks up, once at construction, the name the phone's contacts give an address. The
 * ContentResolver is asked for a SIP address row matching user@domain, and the PhoneLookup filter
 * with the user part as a number is tried only if that finds nothing. Both queries end in
 * firstName, which reads one row and closes the cursor, so the name is "" when neither matches.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Finds the name under which the phone's own contacts know an address: first by its SIP address
 * (user@domain), then by the user part as a phone number.
 */
public class LocalContactLookup {
    private final String displayName;

    public LocalContactLookup(Context context, String username, String domain, ContentResolver resolver) {
        String name = findBySipAddress(resolver, username + "@" + domain);
        // A SIP match wins; the number lookup is only a fallback, so a user "1001" with no SIP row
        // is then looked up as the phone number 1001.
        if (name.isEmpty() && username != null && !username.isEmpty()) {
            name = findByNumber(resolver, username);
        }
        displayName = name;
    }

    /**
     * @return the name, or "" when no contact has the address
     */
    public String getDisplayName() {
        return displayName;
    }

    private static String findBySipAddress(ContentResolver resolver, String sipAddress) {
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.DISPLAY_NAME},
                ContactsContract.Data.MIMETYPE + " = ? AND "
                        + ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS + " = ?",
                new String[]{ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE, sipAddress},
                null);
        return firstName(cursor);
    }

    private static String findByNumber(ContentResolver resolver, String number) {
        // Uri.encode escapes characters such as '+' or '#', so the whole number becomes one path
        // segment of the filter URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                null, null, null);
        return firstName(cursor);
    }

    private static String firstName(Cursor cursor) {
        String name = "";
        if (cursor != null) {
            // Column 0 is the single projected DISPLAY_NAME column; a null name keeps the result
            // "".
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            // The cursor is closed whether or not a row matched; a null cursor also gives "".
            cursor.close();
        }
        return name;
    }
}
