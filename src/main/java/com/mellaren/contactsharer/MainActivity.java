/*
 * Hosts the contact picker, which shows a list of all contacts and a list of picked ones, as two
 * pages of a ViewPager when the layout has one. The picked contacts are held in one vector,
 * checkedValue, and mirrored in mSelectedAdapter. The selected-contacts fragment fetches that
 * adapter through getCheckedAdapter, so both views show the same items. Taps in the contact list
 * reach onContactSelected, which toggles a contact in both collections, while the delete button in
 * the selected list goes the other way through OnContactRemoved. The share menu item hands the
 * picked ids and the chosen share mode to ConfirmActivity.
 */
package com.mellaren.contactsharer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Iterator;
import java.util.Vector;

public class MainActivity extends FragmentActivity implements ContactListFragment.OnContactSelectedListener,
        SelectedContactFragment.OnContactUncheckListener {
    static final String TAG = "ContactSharerActivity";
    ViewPager vp;
    PagerTitleStrip strip;
    /**
     * Stays null when the layout has no pager, and every use below checks for that before reaching
     * the fragments through it.
     */
    MyAdapter fragmentAdapter;
    SelectedContactAdapter mSelectedAdapter;
    /**
     * Picked contacts in the order they were picked; each one added here gets its checked flag
     * set, and the same items are kept in mSelectedAdapter.
     */
    Vector<Contact> checkedValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        Thread t = Thread.currentThread();
        Log.d(TAG, "in thread: " + t.getName());

        setContentView(R.layout.activity_main);
        AdView adView = (AdView) this.findViewById(R.id.adView);
        // Requests from the emulator and from the one listed device are marked as test ad
        // requests.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("803B451D98CE0A455310B145B06D9C6F")
                .build();
        adView.loadAd(adRequest);

        checkedValue = new Vector<Contact>();

        mSelectedAdapter = new SelectedContactAdapter(this, R.id.list_selected_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mSelectedAdapter.addAll(checkedValue);
        } else {
            for (Iterator<Contact> iterator = checkedValue.iterator(); iterator.hasNext(); ) {
                Contact con = iterator.next();
                mSelectedAdapter.add(con);
            }
        }
        // This must be set before any row is shown, because each row's delete button calls the
        // listener without a null check.
        mSelectedAdapter.removedListener = new OnContactRemoved();

        // The pager layout is recognised only by whether the pager view exists in the inflated
        // layout.
        if (findViewById(R.id.slide_layout_pager) != null) {
            fragmentAdapter = new MyAdapter(getSupportFragmentManager(), this);
            vp = (ViewPager) findViewById(R.id.slide_layout_pager);
            vp.setAdapter(fragmentAdapter);
            strip = (PagerTitleStrip) findViewById(R.id.pager_title_strip);
        } else {
            new ContactListFragment();
            new SelectedContactFragment();
        }

        TextView lblCount = (TextView) findViewById(R.id.textView1);
        // Shows the starting count, which is zero here since nothing has been picked yet.
        lblCount.setText(this.getString(R.string.main_choosing_text, checkedValue.size()));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.activityMain_share:
                // With nothing picked, sharing only shows a toast and no dialog opens.
                if (checkedValue.isEmpty()) {
                    Context ctx = getApplicationContext();
                    CharSequence message = getResources().getString(
                            R.string.toast_no_number);
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT)
                            .show();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // In the click handler, which is the index of the tapped entry in the share
                    // array, and it is passed on unchanged as the share mode.
                    builder.setTitle(R.string.dialog_label_share_as).setItems(
                            R.array.dialog_array_share,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // share options 5 and 6 accept only a single contact
                                    if ((which == 5 || which == 6)
                                            && checkedValue.size() > 1) {
                                        Toast.makeText(
                                                getApplicationContext(),
                                                getResources()
                                                        .getString(
                                                                R.string.toast_too_many_contacts),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Ids are copied in pick order; with three picked contacts
                                        // the array has length 3 and index ends at 3.
                                        long[] idArray = new long[checkedValue
                                                .size()];
                                        int index = 0;
                                        for (Iterator<Contact> iterator = checkedValue
                                                .iterator(); iterator.hasNext(); ) {
                                            Contact con = iterator.next();
                                            idArray[index++] = con._id;
                                        }
                                        Intent i = new Intent(
                                                getApplicationContext(),
                                                ConfirmActivity.class);
                                        // The ids and the share mode travel to ConfirmActivity as
                                        // extras keyed contacts_id and share_via.
                                        i.putExtra("contacts_id", idArray);
                                        i.putExtra("share_via", which);
                                        startActivity(i);
                                    }
                                }
                            });
                    builder.create().show();
                }
                break;
            case R.id.activityMain_clear:
                // Clearing undoes the selection in four places: each contact's flag, the vector,
                // the list fragment's marks and the selected adapter. The flags are reset first,
                // because after clear the vector no longer holds the contacts.
                for (Iterator<Contact> iterator = checkedValue.iterator(); iterator.hasNext(); ) {
                    Contact con = iterator.next();
                    con.checked = false;
                }
                checkedValue.clear();
                refreshCount();
                // The list fragment tracks its own check marks, so it is told separately. Without
                // the pager there is no fragmentAdapter to reach it through.
                if (fragmentAdapter != null) {
                    ContactListFragment clf = fragmentAdapter.allFrag;
                    clf.uncheckAll();
                }
                mSelectedAdapter.clear();
                mSelectedAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // Every menu item, handled or not, is reported as consumed.
        return true;
    }

    @Override
    public void onContactSelected(Contact con) {
        // if new contact, then check
        if (!checkedValue.contains(con)) {
            con.checked = true;
            checkedValue.add(con);
            mSelectedAdapter.add(con);
        } else { // otherwise, uncheck it
            con.checked = false;
            checkedValue.remove(con);
            mSelectedAdapter.remove(con);
        }
        refreshCount();
        // Both branches change the vector, so the count label is always rewritten from its new
        // size.
        mSelectedAdapter.notifyDataSetChanged();
        // fragmentAdapter is null in a layout without the pager.
        if (fragmentAdapter != null) {
            SelectedContactFragment slc = fragmentAdapter.selectedFrag;
            // The selected page is redrawn only when isInLayout reports that it is part of the
            // layout.
            if (slc.isInLayout()) {
                slc.refreshList();
            }
        }
    }

    @Override
    public Vector<Contact> getSelectedContact() {
        return checkedValue;
    }

    @Override
    public SelectedContactAdapter getCheckedAdapter() {
        return mSelectedAdapter;
    }

    /**
     * Rewrites the count label from the vector size; every method here that changes checkedValue
     * calls it afterwards to keep the label in step.
     */
    private void refreshCount() {
        int count = checkedValue.size();
        TextView lblCount = (TextView) findViewById(R.id.textView1);
        lblCount.setText(getResources().getString(R.string.main_choosing_text,
                count));
    }

    /**
     * Handles deletions made in the selected list. The adapter has already removed the row before
     * calling onRemove, so only the flag, the vector, the list fragment's mark and the count are
     * updated here.
     */
    private class OnContactRemoved implements OnContactRemovedListener {
        @Override
        public void onRemove(Contact con) {
            con.checked = false;
            checkedValue.remove(con);
            if (fragmentAdapter != null) {
                ContactListFragment clf = fragmentAdapter.allFrag;
                clf.uncheck(con);
            }
            refreshCount();
        }
    }
}
