/*
 * Reads device contacts through the ContactsContract provider and builds intents that add or edit
 * a contact with a SIP address. queryContactData runs a Data query that buildSelection limits to
 * contacts with a display name and a name or phone row. In indexer mode it keeps only
 * structured-name rows and adds an "indexer" column, which getPhoneticIndexKey derives from the
 * sort key by folding Japanese kana to the head of its row. getContactsCursor filters that cursor
 * by display name. readContact turns one of its rows into a ContactEntry with a formatted name and
 * photo.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Intents;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class ContactsUtils {

    /**
     * Opens the contact's own URI, since setData replaces the generic contacts URI given to the
     * constructor, and passes one SIP data row; the address is sent as given, with no "sip:"
     * prefix removed.
     */
    public static Intent buildEditIntent(int contactId, String sipAddress) {
        Intent intent = new Intent(Intent.ACTION_EDIT, Contacts.CONTENT_URI);
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
        intent.setData(uri);
        ArrayList<ContentValues> data = new ArrayList<>();
        ContentValues row0 = new ContentValues();
        row0.put(Data.MIMETYPE, "vnd.android.cursor.item/sip_address");
        row0.put(SipAddress.SIP_ADDRESS, sipAddress);
        data.add(row0);
        intent.putParcelableArrayListExtra(Intents.Insert.DATA, data);
        return intent;
    }

    public static Intent buildInsertIntent(String displayName, String sipAddress) {
        Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI);
        intent.putExtra(Intents.Insert.NAME, displayName);
        // Strips a leading scheme, e.g. "sip:100@host" becomes "100@host"; a null address is
        // stored as null in the data row.
        if (sipAddress != null && sipAddress.startsWith("sip:")) {
            sipAddress = sipAddress.substring(4);
        }
        ArrayList<ContentValues> data = new ArrayList<>();
        ContentValues row0 = new ContentValues();
        row0.put(Data.MIMETYPE, "vnd.android.cursor.item/sip_address");
        row0.put(SipAddress.SIP_ADDRESS, sipAddress);
        data.add(row0);
        intent.putParcelableArrayListExtra(Intents.Insert.DATA, data);
        return intent;
    }

    public static Uri getPhotoUri(String contactId) {
        // Long.parseLong throws NumberFormatException for a non-numeric id; the photo directory
        // under the contact URI holds the thumbnail-size photo.
        Uri person = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(contactId));
        return Uri.withAppendedPath(person, Contacts.Photo.CONTENT_DIRECTORY);
    }

    /**
     * For structured-name rows data2 is the given name and data3 the family name, which
     * getFormattedName relies on.
     */
    public static String getData2(Cursor cur) {
        return cur.getString(cur.getColumnIndex("data2"));
    }

    public static String getData3(Cursor cur) {
        return cur.getString(cur.getColumnIndex("data3"));
    }

    public static String getPhoneticNameByContactId(ContentResolver contactResolver, String selectedContactID) {
        // Get query String
        String selection = ContactsContract.Data.CONTACT_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(selectedContactID));

        // The condition is wrapped by buildSelection, so the result holds this contact's rows only
        // if it has a display name and a name or phone row.
        Cursor cursor = queryContactData(contactResolver, selection, false);
        if (cursor != null) {
            // The loop body always returns, so it acts as an if: the first row's phonetic_name is
            // returned, an empty cursor falls through to null, and the cursor is closed on both
            // paths.
            while (cursor.moveToFirst()) {
                String name = getPhoneticName(cursor);
                cursor.close();
                return name;
            }
            cursor.close();
            return null;
        } else
            return null;
    }

    public static String getPhoneticName(Cursor cur) {
        return cur.getString(cur.getColumnIndex("phonetic_name"));
    }

    public static Cursor queryContactData(ContentResolver contactResolver, String selectedContactID, boolean isIndexer) {
        Cursor c;
        // selectedContactID is an SQL condition placed inside buildSelection, such as "contact_id
        // = '12'", or an empty string for none; null throws there.
        String[] projections = {
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DISPLAY_NAME,
                "phonetic_name",
                "sort_key",
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3};
        String selection = buildSelection(selectedContactID);
        // result order by columns List
        String sortBy = "sort_key";

        // The outer query keeps every data row of any MIME type whose contact passes
        // buildSelection, sorted by sort_key; the caller owns the returned cursor and closes it.
        c = contactResolver.query(ContactsContract.Data.CONTENT_URI, projections, selection, null, sortBy);

        if (isIndexer && c != null) {
            // The copy has the source columns in the same order plus "indexer" last, so each
            // source column index also addresses the same slot in the row array o.
            String[] columnNames = new String[c.getColumnCount() + 1];

            for (int i = 0; i < c.getColumnCount(); i++)
                columnNames[i] = c.getColumnName(i);
            columnNames[columnNames.length - 1] = "indexer";

            MatrixCursor mCursor = new MatrixCursor(columnNames);

            while (c.moveToNext()) {
                String device = c.getString(c.getColumnIndex(ContactsContract.Data.MIMETYPE));
                // Only structured-name rows are copied, one per name entry; the MIME type slot
                // itself stays null in the copy.
                if (device != null && device.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                    Object[] o = new Object[columnNames.length];
                    int contactIdIndex = c.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    int dispalyNameIndex = c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                    int data2Index = c.getColumnIndex(ContactsContract.Data.DATA2);
                    int data3Index = c.getColumnIndex(ContactsContract.Data.DATA3);
                    int indexerIndex = mCursor.getColumnIndex("indexer");

                    o[contactIdIndex] = c.getString(contactIdIndex);
                    o[dispalyNameIndex] = c.getString(dispalyNameIndex);
                    o[data2Index] = c.getString(data2Index);
                    o[data3Index] = c.getString(data3Index);

                    // Below Honeycomb phonetic_name and sort_key stay null in the copy.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        int phoneticNameIndex = c.getColumnIndex("phonetic_name");
                        o[phoneticNameIndex] = c.getString(phoneticNameIndex);

                        int sortKeyIndex = c.getColumnIndex("sort_key");
                        o[sortKeyIndex] = c.getString(sortKeyIndex);
                    }

                    // The indexer is the sort key with its first kana folded to the row head, e.g.
                    // sort key "しお" gives "さお"; without a non-empty sort key it falls back to the
                    // display name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                            c.getString(c.getColumnIndex("sort_key")) != null &&
                            c.getString(c.getColumnIndex("sort_key")).length() > 0) {
                        String sortkey = c.getString(c.getColumnIndex("sort_key"));
                        String indexerString = getPhoneticIndexKey(sortkey);
                        o[indexerIndex] = indexerString;
                    } else
                        o[indexerIndex] = c.getString(dispalyNameIndex);

                    mCursor.addRow(o);
                }
            }
            // The source cursor is closed here and the in-memory copy is returned in its place.
            c.close();
            c = mCursor;
        }
        return c;
    }

    public static String buildSelection(String selectedID) {
        // The result has the form "contact_id IN (SELECT DISTINCT contact_id FROM view_data data
        // WHERE (1) AND (display_name IS NOT NULL AND <cond> AND (mimetype = <name> OR mimetype =
        // <phone>)) ORDER BY ...)"; an empty condition drops the middle part.
        String selection = "(SELECT DISTINCT " + ContactsContract.Data.CONTACT_ID + " FROM " + "view_data" + " " + "data" + " WHERE (1) AND (" + ContactsContract.Data.DISPLAY_NAME + " IS NOT NULL " + (selectedID.length() > 0 ? "AND " + selectedID : "") + " AND " + String.format("(%s = '%s' OR %s = '%s')", ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE, ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE) + ")";
        // From Jelly Bean MR2 the subquery orders by phonebook_bucket before sort_key; the order
        // of the returned rows is set by the outer query's sortBy.
        String sortOrder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? " ORDER BY phonebook_bucket, sort_key" : " ORDER BY sort_key") + ")";
        return ContactsContract.Data.CONTACT_ID + " IN " + selection + sortOrder;
    }

    public static String getPhoneticIndexKey(String sortkey) {
        // Null or empty keys come back unchanged, as does any key whose first char lies outside
        // あ..ヴ.
        if (sortkey == null || sortkey.length() == 0)
            return sortkey;
        char sortCharacter = sortkey.charAt(0);

        // charToCode keeps char order, because the octal digits read as a decimal number grow with
        // the char ('あ', 0x3042, gives 30102), so these range checks compare code points.
        if (charToCode(sortCharacter) < charToCode('あ') || charToCode(sortCharacter) > charToCode('ヴ'))
            return sortkey;

        // Row i runs from hA[i] to hO[i] in hiragana and from kA[i] to kO[i] in katakana, both
        // bounds inclusive; a match replaces the first char with the hiragana head hA[i], e.g.
        // "シオ" gives "さオ".
        String hA = "あかさたなはまやらわ";
        String hO = "おごぞどのぽもよろん";
        String kA = "アカサタナハマヤラワ";
        String kO = "オゴゾドノポモヨロン";
        String indexer;

        for (int i = 0; i < 10; i++) {
            char sAi = hA.charAt(i);
            char sAo = hO.charAt(i);
            char kAi = kA.charAt(i);
            char kAo = kO.charAt(i);
            // ヴ lies after ン and outside every katakana row, so row 0 takes it and maps it to あ.
            if (isInKanaRange(sortCharacter, sAi, sAo) || isInKanaRange(sortCharacter, kAi, kAo) || (i == 0 && isInKanaRange(sortCharacter, 'ヴ', 'ヴ'))) {
                indexer = replaceCharAt(0, sAi, sortkey);
                return indexer;
            }
        }

        // Chars inside あ..ヴ but in no row, such as those between ん and ア, leave the key unchanged.
        return sortkey;
    }

    public static boolean isInKanaRange(char c, char aF, char aT) {
        return charToCode(c) >= charToCode(aF) && charToCode(c) <= charToCode(aT);
    }

    public static int charToCode(char c) {
        return Integer.parseInt(Integer.toOctalString(c));
    }

    public static String replaceCharAt(int pos, char c, String of) {
        char[] cs = of.toCharArray();
        // pos must be within the string; getPhoneticIndexKey passes 0 only for a non-empty key.
        cs[pos] = c;
        return new String(cs);
    }

    public static String getDisplayNameByContactId(Context context, ContentResolver contactResolver, String selectedContactID) {
        String name = null;
        // Get cursor for this contact
        Cursor cursor = queryContactData(contactResolver, ContactsContract.Data.CONTACT_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(selectedContactID)), false);
        if (cursor == null)
            return null;
        // Move through cursor and pick out data.
        while (cursor.moveToNext()) {
            String device = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
            // The first structured-name row of the contact is formatted and the scan stops; with
            // no such row the name stays null.
            if (device != null && device.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                name = getFormattedName(context, cursor);
                break;
            }
        }
        // finished with cursor
        cursor.close();
        return name;
    }

    public static ContactEntry readContact(Context context, ContentResolver contactResolver, Cursor cursor, int position) {
        ContactEntry contactData = null;
        if (cursor != null) {
            try {
                // moveToFirst followed by a relative move makes position a zero-based row index:
                // position 3 lands on row 3, and a position past the end makes move return false,
                // which gives null.
                cursor.moveToFirst();
                if (!cursor.move(position))
                    return null;
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                String displayName = getDisplayName(cursor);
                String targetName = getFormattedName(context, cursor);
                String phoneticName = getPhoneticName(cursor);
                // Both URIs are derived from the id alone; the stream opened below decides whether
                // a photo exists.
                Uri cUri = getPhotoUri(contactId);   // thumbnail
                Uri poUri = getDisplayPhotoUri(contactId); //picture
                InputStream input = openPhotoStream(contactResolver, contactId);
                // A null stream means no photo, so the entry is built without URIs or bitmap.
                if (input == null) {
                    contactData = new ContactEntry(contactId, displayName, targetName, phoneticName);
                } else {
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(input);
                    } catch (OutOfMemoryError err) {
                        bitmap = null;
                    } finally {
                        try {
                            input.close();
                        } catch (IOException ignored) {
                        }
                    }
                    contactData = new ContactEntry(contactId, displayName, targetName, phoneticName, poUri, cUri, bitmap);
                }
            } catch (Exception e) {
            }
        }
        // Any exception, such as a non-numeric contact id, leaves contactData null, so callers see
        // the same null as for a missing row.
        return contactData;
    }

    public static String getFormattedName(Context context, Cursor cursor) {
        String given2 = getData2(cursor);
        String family3 = getData3(cursor);
        String formattedName = getDisplayName(cursor);
        // Names are capitalized and joined only when both given and family names are non-empty;
        // otherwise the display name is returned. E.g. given "a" and family "bc" give "A Bc", or
        // "Bc A" under the other order setting.
        if (given2 != null && !given2.isEmpty() && family3 != null && !family3.isEmpty()) {
            if (given2.length() > 1)
                given2 = given2.substring(0, 1).toUpperCase() + given2.substring(1);
            else
                given2 = given2.toUpperCase();

            if (family3.length() > 1)
                family3 = family3.substring(0, 1).toUpperCase() + family3.substring(1);
            else
                family3 = family3.toUpperCase();

            // 0 puts the given name first
            if (AppUtils.getContactsOrderBy(context) == 0)
                formattedName = given2 + " " + family3;
            else
                formattedName = family3 + " " + given2;
        }
        return formattedName;
    }

    public static Uri getDisplayPhotoUri(String contactId) {
        Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
        // The DISPLAY_PHOTO path points at the full-size photo, unlike the thumbnail path from
        // getPhotoUri.
        return Uri.withAppendedPath(person, Contacts.Photo.DISPLAY_PHOTO);
    }

    public static InputStream openPhotoStream(ContentResolver cResolver, String contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
        // Opens the contact's thumbnail photo, or returns null when there is none; readContact
        // then skips decoding.
        return Contacts.openContactPhotoInputStream(cResolver, uri);
    }

    public static String getDisplayName(Cursor cur) {
        return cur.getString(cur.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
    }

    /**
     * The phone's named contacts as the list's indexer cursor (see queryContactData), keeping
     * those whose display name holds the filter, case ignored; a null or empty filter keeps all.
     * The condition is queryContactData's extra SQL condition; null adds none.
     */
    public static Cursor getContactsCursor(ContentResolver contactResolver, String filter, String condition) {
        Cursor c = queryContactData(contactResolver, condition == null ? "" : condition, true);
        if (c == null || filter == null || filter.isEmpty()) {
            return c;
        }
        // Both sides are lowercased with the default locale, so e.g. filter "FI" keeps "Office".
        String needle = filter.toLowerCase();
        MatrixCursor filtered = new MatrixCursor(c.getColumnNames());
        int nameIndex = c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
        while (c.moveToNext()) {
            String name = c.getString(nameIndex);
            if (name != null && name.toLowerCase().contains(needle)) {
                // Every column is copied with getString, so the filtered cursor holds text values
                // only.
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getString(i);
                }
                filtered.addRow(row);
            }
        }
        // The unfiltered cursor is closed once copied; the caller owns the returned one.
        c.close();
        return filtered;
    }
}
