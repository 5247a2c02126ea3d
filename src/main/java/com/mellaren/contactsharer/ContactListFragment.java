/*
 * Shows a checkable, searchable list of the contacts that have a phone number and reports each tap
 * to the host activity. onActivityCreated opens a progress dialog and starts run() on a background
 * thread. run() queries the contacts, fills the adapter and posts finishBinding through the
 * handler, which attaches the adapter and dismisses the dialog. The host keeps the set of selected
 * contacts, and after each search the list's checks are rebuilt from that set, because filtering
 * changes item positions.
 */
package com.mellaren.contactsharer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;

import java.util.Vector;

public class ContactListFragment extends ListFragment implements Runnable {
    private ContactAdapter mAdapter;
    Cursor mCursor;
    ProgressDialog pd;
    /**
     * The host records each toggled contact through this interface and returns the current
     * selection from it.
     */
    public interface OnContactSelectedListener{
        void onContactSelected(Contact con);
        Vector<Contact> getSelectedContact();
    }
    OnContactSelectedListener contactListener;
    String TAG = "ContactListFragment";
    ListView lv = null;
    /**
     * Bound to the looper of the thread that creates the fragment, so posted runnables run there
     * and not on bindThread.
     */
    final Handler handler = new Handler();
    final Runnable dismissThread = new Runnable() {
        public void run() {
            finishBinding();
        }
    };
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any activity other than MainActivity makes this cast throw, and a new
            // ClassCastException with a message is thrown instead.
            contactListener = (MainActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pd = ProgressDialog.show(getActivity(),
                getResources().getText(R.string.dialog_label_bind_contact),
                getResources().getString(R.string.dialog_bind_contact));
        mAdapter = new ContactAdapter(getActivity(),
                android.R.layout.simple_list_item_multiple_choice);
        lv = getListView();
        bindData();
        EditText txtSearch = (EditText) getActivity().findViewById(R.id.contact_list_fragment_txtSearch);
        mAdapter.getFilter().filter("");
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Filter f = mAdapter.getFilter();
                // When filtering finishes, every check is cleared and each selected contact is
                // checked again at its position in the filtered adapter.
                f.filter(s.toString(), new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            lv.setItemChecked(i, false);
                        }
                        for (Contact con : contactListener.getSelectedContact()) {
                            ContactAdapter fAdapter = (ContactAdapter) lv.getAdapter();
                            lv.setItemChecked(fAdapter.getPosition(con), true);
                        }
                    }
                });
            }
        });
        mAdapter.getFilter().filter("");
    }

    public void uncheckAll() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            lv.setItemChecked(i, false);
        }
    }

    /**
     * The position comes from mAdapter, which is the adapter the list shows once finishBinding has
     * run.
     */
    public void uncheck(Contact con) {
        lv.setItemChecked(mAdapter.getPosition(con), false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Contact con = (Contact) l.getItemAtPosition(position);
        // Toggles the contact's own flag, redraws the rows, then lets the host add the contact to
        // or remove it from the selection.
        if (con.checked) {
            con.checked = false;
        } else {
            con.checked = true;
        }
        mAdapter.notifyDataSetChanged();
        contactListener.onContactSelected(con);
    }
    /**
     * Starts the query thread and then pauses the calling thread for 100 ms; the results arrive
     * later through dismissThread.
     */
    private void bindData() {
        Thread bindThread = new Thread(this, "bindThread");
        bindThread.start();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Loads only contacts with a phone number, sorted by display name using localized
        // collation.
        mCursor = getActivity().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1", null,
                ContactsContract.Contacts.DISPLAY_NAME + " Collate LOCALIZED");
        getActivity().startManagingCursor(mCursor);
        mAdapter.setCursor(mCursor);
        int displayName = mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        int id = mCursor.getColumnIndex(ContactsContract.Contacts._ID);
        while (mCursor.moveToNext()) {
            Contact con = new Contact(mCursor.getString(displayName), mCursor.getLong(id));
            // Rows are added to the adapter from this background thread, before the list is given
            // the adapter.
            mAdapter.add(con);
        }
        // Passes the remaining work to the handler's thread, where the list view and the dialog
        // are updated.
        handler.post(dismissThread);
    }

    private void finishBinding() {
        // Runs on the handler's thread; the list shows contacts only from this point on.
        lv.setAdapter(mAdapter);
        // Contacts added after the first filter ran show only once the list is filtered again.
        mAdapter.getFilter().filter("");
        Log.d(TAG, "Adapter count: " + mAdapter.getCount());
        pd.dismiss();
    }
}
