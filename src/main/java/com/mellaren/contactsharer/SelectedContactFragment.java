/*
 * Shows the selected contacts using the adapter owned by the host activity, so items added or
 * removed there appear here without copying. The host must implement OnContactUncheckListener, or
 * the cast in onActivityCreated throws.
 */
package com.mellaren.contactsharer;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import java.util.Vector;

public class SelectedContactFragment extends ListFragment {
    Vector<Contact> mSelectedValue;
    OnContactUncheckListener mListener;
    SelectedContactAdapter mSelectedAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mListener = (OnContactUncheckListener) getActivity();

        mSelectedAdapter = mListener.getCheckedAdapter();

        getListView().setAdapter(mSelectedAdapter);
        setListShown(true);
    }

    public interface OnContactUncheckListener {
        SelectedContactAdapter getCheckedAdapter();
    }

    /**
     * Only redraws the list view; it does not reload any data.
     */
    public void refreshList() {
        getListView().invalidate();
    }
}
