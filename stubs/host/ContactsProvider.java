// Stand-in for the phone's contacts provider (authority com.android.contacts), which the host
// here, Robolectric, does not have. It keeps the data rows in an in-memory SQLite database and
// runs the screens' queries with their projections, selections, arguments and sort orders as
// given. A contact is the rows that share contact_id: has_phone_number and lookup follow from
// them. Rows go in through insert on Data.CONTENT_URI; a delete through
// Contacts.CONTENT_LOOKUP_URI removes the whole contact.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class ContactsProvider extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int LOOKUP = 2;
    private static final int PHONES = 3;
    private static final int DATA = 4;

    // Both take the phone mimetype as their first argument.
    private static final String CONTACTS_TABLE = "(SELECT contact_id AS _id, MAX(display_name) AS display_name,"
            + " MAX(mimetype = ?) AS has_phone_number, 'lookup' || contact_id AS lookup FROM data GROUP BY contact_id)";
    private static final String PHONES_TABLE = "(SELECT * FROM data WHERE mimetype = ?)";

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        matcher.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        matcher.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", LOOKUP);
        matcher.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        matcher.addURI(ContactsContract.AUTHORITY, "data", DATA);
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT,"
                + " mimetype TEXT, account_type TEXT, data1 TEXT, data3 TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matcher.match(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String[] args = selectionArgs == null ? new String[0] : selectionArgs;
        if (match == DATA) {
            builder.setTables("data");
        } else if (match == CONTACTS || match == PHONES) {
            builder.setTables(match == CONTACTS ? CONTACTS_TABLE : PHONES_TABLE);
            String[] withMimetype = new String[args.length + 1];
            withMimetype[0] = Phone.CONTENT_ITEM_TYPE;
            System.arraycopy(args, 0, withMimetype, 1, args.length);
            args = withMimetype;
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return builder.query(db, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (matcher.match(uri) != DATA) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Rows carry contact_id themselves, while the real provider takes raw_contact_id on a data
        // insert and derives contact_id.
        return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, db.insert("data", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (matcher.match(uri) != LOOKUP) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Selection and its arguments are ignored, and the key must equal 'lookup' plus the
        // contact id, whereas real lookup keys are opaque strings.
        return db.delete("data", "'lookup' || contact_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The screens update no contact");
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, unlike the real provider, which returns MIME types for its
        // content URIs.
        return null;
    }
}
