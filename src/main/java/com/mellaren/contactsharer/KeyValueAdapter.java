package com.mellaren.contactsharer;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a database id for each row in a parallel list, in the same order as the items.
 */
@Deprecated
public class KeyValueAdapter<T> extends ArrayAdapter<T> {
    private List<Long> mIds = new ArrayList<Long>();
    public KeyValueAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }
    /**
     * Used to add the corresponding database ID for the added object
     * @param object the string representation of this row item in the adapter
     * @param id the uid of this row item in the database
     */
    public void add(T object, long id){
        super.add(object);
        mIds.add(id);
    }
    /**
     * Valid only for positions whose items were added with add(T, long).
     */
    @Override
    public long getItemId(int position) {
        return mIds.get(position);
    }
}
