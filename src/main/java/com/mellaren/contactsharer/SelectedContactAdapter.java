/*
 * Shows each picked contact as a row with its name and a delete button. A tap on delete removes
 * that contact from this adapter and then tells removedListener, so the owner can update its own
 * state.
 */
package com.mellaren.contactsharer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

public class SelectedContactAdapter extends ArrayAdapter<Contact> {
    public OnContactRemovedListener removedListener;

    public SelectedContactAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Rows are recycled, so a new row is inflated only when there is no old view to reuse.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_selected_contact, null);
        }

        TextView name = (TextView) v.findViewById(R.id.list_selected_name);
        Button btnDelete = (Button) v.findViewById(R.id.list_selected_btn_delete);

        Contact con = getItem(position);

        name.setText(con.name);
        // The tag and the click listener are set on every bind, so the button of a reused row
        // refers to the contact it now shows, not the one it was first made for.
        btnDelete.setTag(con);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Contact con = (Contact) v.getTag();
                SelectedContactAdapter.this.remove(con);
                SelectedContactAdapter.this.removedListener.onRemove(con);
            }
        });

        return v;
    }
}
