package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local copy of the corporate phone book: the "contacts" table, one row a contact, with the
 * columns ContactFeedParser names. An instance opens the database; the instances that the finders
 * return also carry one contact's fields.
 */
public class ContactDatabase extends SQLiteOpenHelper {

    public static final String[] COLUMNS = {"id", "firstname", "lastname", "FirstNamePronunciation",
            "LastNamePronunciation", "othername", "nametitle", "company", "department", "jobtitle", "PhoneNumber",
            "MobileNumber", "OtherNumber", "SMSNumber", "fax", "email", "location", "recordtype", "recordowner",
            "imUser", "faculty", "employeetype", "departmentcode", "styyear", "styprogram", "stylevel"};

    /** The employee type of a student's record. */
    public static final String STUDENT_TYPE = "Student";

    /** What the last phone book change was ("new", "edit", ...) and its value, for the next sync. */
    public static String lastSyncKey = "";
    public static String lastSyncValue = "";

    public final Context context;
    public String id = "";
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
    public String smsNumber = "";
    public String fax = "";
    public String email = "";
    public String location = "";
    public String recordType = "";
    public String recordOwner = "";
    public String imUser = "";
    public String faculty = "";
    public String employeeType = "";
    public String departmentCode = "";
    public String styYear = "";
    public String styProgram = "";
    public String styLevel = "";

    public ContactDatabase(Context context) {
        super(context.getApplicationContext(), "contacts.db", null, 1);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS contacts (id TEXT PRIMARY KEY");
        for (int i = 1; i < COLUMNS.length; i++) {
            sql.append(", ").append(COLUMNS[i]).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The contacts that have an IM user and whose name or IM user holds the query, keyed by id;
     * each is a map from column name to value.
     */
    public Map<String, Map<String, String>> getImContacts(String query) {
        Map<String, Map<String, String>> contacts = new LinkedHashMap<>();
        String like = "%" + query + "%";
        try (Cursor cursor = getReadableDatabase().query("contacts", COLUMNS,
                "imUser IS NOT NULL AND imUser != '' AND (firstname LIKE ? OR lastname LIKE ? OR imUser LIKE ?)",
                new String[]{like, like, like}, null, null, "firstname, lastname")) {
            while (cursor.moveToNext()) {
                Map<String, String> contact = new LinkedHashMap<>();
                for (int i = 0; i < COLUMNS.length; i++) {
                    contact.put(COLUMNS[i], orEmpty(cursor.getString(i)));
                }
                contacts.put(contact.get("id"), contact);
            }
        }
        return contacts;
    }

    /**
     * The contacts whose name or one of whose numbers holds the query (all of them for ""),
     * ordered by name.
     */
    public List<ContactDatabase> searchContacts(String query) {
        List<ContactDatabase> contacts = new ArrayList<>();
        String like = "%" + query + "%";
        try (Cursor cursor = getReadableDatabase().query("contacts", COLUMNS,
                "firstname LIKE ?1 OR lastname LIKE ?1 OR PhoneNumber LIKE ?1 OR MobileNumber LIKE ?1"
                        + " OR OtherNumber LIKE ?1 OR SMSNumber LIKE ?1",
                new String[]{like}, null, null, "firstname, lastname")) {
            while (cursor.moveToNext()) {
                contacts.add(fromCursor(cursor));
            }
        }
        return contacts;
    }

    /**
     * The list rows of the contacts whose first or last name holds the name, ordered by name.
     */
    public ArrayList<ContactItem2> searchByName(String name) {
        ArrayList<ContactItem2> contacts = new ArrayList<>();
        String like = "%" + name + "%";
        try (Cursor cursor = getReadableDatabase().query("contacts", COLUMNS, "firstname LIKE ?1 OR lastname LIKE ?1",
                new String[]{like}, null, null, "firstname, lastname")) {
            while (cursor.moveToNext()) {
                contacts.add(new ContactItem2(fromCursor(cursor)));
            }
        }
        return contacts;
    }

    public void clearContacts() {
        getWritableDatabase().delete("contacts", null, null);
    }

    public ContactDatabase findByImUser(String imUser) {
        return findOne("imUser = ?", imUser);
    }

    public ContactDatabase findById(String id) {
        return findOne("id = ?", id);
    }

    /**
     * The full name of the contact with the given phone, mobile, other or SMS number, or null.
     */
    public String getNameByNumber(String number) {
        ContactDatabase contact = findOne("PhoneNumber = ?1 OR MobileNumber = ?1 OR OtherNumber = ?1 OR SMSNumber = ?1", number);
        return contact == null ? null : contact.getFullName();
    }

    public final ContactDatabase findOne(String selection, String value) {
        if (value == null) {
            return null;
        }
        try (Cursor cursor = getReadableDatabase().query("contacts", COLUMNS, selection, new String[]{value},
                null, null, null, "1")) {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        }
    }

    public final ContactDatabase fromCursor(Cursor c) {
        ContactDatabase contact = new ContactDatabase(context);
        contact.id = orEmpty(c.getString(0));
        contact.firstName = orEmpty(c.getString(1));
        contact.lastName = orEmpty(c.getString(2));
        contact.firstNamePronunciation = orEmpty(c.getString(3));
        contact.lastNamePronunciation = orEmpty(c.getString(4));
        contact.otherName = orEmpty(c.getString(5));
        contact.nameTitle = orEmpty(c.getString(6));
        contact.company = orEmpty(c.getString(7));
        contact.department = orEmpty(c.getString(8));
        contact.jobTitle = orEmpty(c.getString(9));
        contact.phoneNumber = orEmpty(c.getString(10));
        contact.mobileNumber = orEmpty(c.getString(11));
        contact.otherNumber = orEmpty(c.getString(12));
        contact.smsNumber = orEmpty(c.getString(13));
        contact.fax = orEmpty(c.getString(14));
        contact.email = orEmpty(c.getString(15));
        contact.location = orEmpty(c.getString(16));
        contact.recordType = orEmpty(c.getString(17));
        contact.recordOwner = orEmpty(c.getString(18));
        contact.imUser = orEmpty(c.getString(19));
        contact.faculty = orEmpty(c.getString(20));
        contact.employeeType = orEmpty(c.getString(21));
        contact.departmentCode = orEmpty(c.getString(22));
        contact.styYear = orEmpty(c.getString(23));
        contact.styProgram = orEmpty(c.getString(24));
        contact.styLevel = orEmpty(c.getString(25));
        return contact;
    }

    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getFirstNameText() {
        return firstName;
    }

    public String getLastNameText() {
        return lastName;
    }

    /**
     * The name as the phone book gives it whole: the other name, when one is set.
     */
    public String getFullName() {
        return otherName;
    }

    public String getName() {
        return (firstName + " " + lastName).trim();
    }

    @Override
    public String toString() {
        return getName();
    }
}
