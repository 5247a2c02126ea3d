package com.mellaren.contactsharer;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

/**
 * The contact list's rows, filled from the contacts cursor that it keeps.
 */
public class ContactAdapter extends ArrayAdapter<Contact> {
    Cursor mCursor;

    public ContactAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public void setCursor(Cursor cursor) {
        mCursor = cursor;
    }
}
