// Stand-in for the device's contacts provider (authority com.android.contacts): there is no
// device here. A ContentProvider over SQLite with a contacts table and a phones table. It answers
// ContactsContract.Contacts.CONTENT_URI and CommonDataKinds.Phone.CONTENT_URI with the projection,
// selection and sort order that it is given; rows come in through insert() on the same URIs.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

public class ContactsStandInProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
        // data1 is Phone.NUMBER, data2 is Phone.TYPE.
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT, data2 INTEGER)");
        db.execSQL("CREATE VIEW contacts_view AS SELECT _id, display_name, EXISTS (SELECT 1 FROM phones"
                + " WHERE contact_id = contacts._id) AS has_phone_number FROM contacts");
        return true;
    }

    private static boolean isPhones(Uri uri) {
        if (Phone.CONTENT_URI.equals(uri)) {
            return true;
        } else if (Contacts.CONTENT_URI.equals(uri)) {
            return false;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(isPhones(uri) ? "phones" : "contacts_view", projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(isPhones(uri) ? "phones" : "contacts", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
