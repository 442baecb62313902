/*
 * An in-memory SQLite database behind a content provider that answers the contacts authority with
 * raw_contacts, data and a joined view_data. install() registers a fresh instance, and add()
 * writes a contact through an ordinary ContentResolver. Each insert, update or delete uses the
 * URI's last path segment as its table name, so the resolver's calls land in the matching table.
 * Queries for phones, data and raw contacts read the view or the table, and any other path gets
 * null.
 */
package com.welsanor.frsipMobile.indosat;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

/**
 * The host's part: the phone's contacts provider, holding raw contacts and their data rows as a phone does
 * (a name row and number rows per contact), with the view_data view its queries name.
 */
public class PhoneContactsProvider extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers a new, empty provider under the contacts authority. */
    public static void install() {
        // create() runs onCreate, which builds a new empty database, so each install() drops the
        // contacts an earlier one held.
        Robolectric.buildContentProvider(PhoneContactsProvider.class).create(ContactsContract.AUTHORITY);
    }

    /** Adds a contact with a name and numbers as a phone's address book app does; returns its id. */
    public static String add(ContentResolver resolver, String name, String... numbers) {
        // The empty ContentValues still inserts a row because insert() passes "_id" as the
        // null-column hack. The trigger then fills contact_id, and parseId reads the new id from
        // the returned URI; the first contact gets raw_contacts/1.
        long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        // A single ContentValues is reused, so every number row keeps RAW_CONTACT_ID. Because
        // DISPLAY_NAME and Phone.NUMBER are both the data1 column, each number overwrites the name
        // in data1 rather than sitting beside it.
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        row.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        row.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        for (String number : numbers) {
            row.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            row.put(Phone.NUMBER, number);
            row.put(Phone.TYPE, Phone.TYPE_MOBILE);
            resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        }
        // The trigger sets contact_id equal to _id, so the returned raw id is also the contact id
        // that queries report.
        return String.valueOf(raw);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_type TEXT, account_name TEXT)");
        // Any raw contact inserted without a contact_id becomes its own contact, with contact_id
        // equal to its _id.
        db.execSQL("CREATE TRIGGER own_contact AFTER INSERT ON raw_contacts WHEN new.contact_id IS NULL BEGIN"
                + " UPDATE raw_contacts SET contact_id = new._id WHERE _id = new._id; END");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT)");
        // The subquery takes data1 from the same raw contact's name row. It feeds both
        // display_name and sort_key, so sorting on sort_key orders contacts by name.
        String name = "(SELECT n.data1 FROM data n WHERE n.raw_contact_id = d.raw_contact_id AND n.mimetype = '"
                + StructuredName.CONTENT_ITEM_TYPE + "')";
        db.execSQL("CREATE VIEW view_data AS SELECT d.*, r.contact_id, " + name + " AS display_name, NULL AS phonetic_name, "
                + name + " AS sort_key, 0 AS phonebook_bucket FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String path = uri.getPath();
        // The caller's selection is wrapped in parentheses after the mimetype filter, so an OR
        // inside it cannot return non-phone rows. For example, "data1 = ?" becomes "mimetype = '…'
        // AND (data1 = ?)".
        if (path.equals("/data/phones")) {
            String phones = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
            return db.query("view_data", projection, selection == null ? phones : phones + " AND (" + selection + ")",
                    args, null, null, sortOrder);
        }
        if (path.equals("/data") || path.equals("/raw_contacts")) {
            return db.query(path.equals("/data") ? "view_data" : "raw_contacts", projection, selection, args, null, null,
                    sortOrder);
        }
        return null; // photos: none held
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The segment names the table, for example .../raw_contacts or .../data. db.insert returns
        // -1 on failure, and that value is appended to the URI like any other id.
        return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), "_id", values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // This returns the affected row count from the table the URI's last segment names.
        return db.update(uri.getLastPathSegment(), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getLastPathSegment(), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
