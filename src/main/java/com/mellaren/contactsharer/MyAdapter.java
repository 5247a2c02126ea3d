/*
 * Supplies the two pages of MainActivity's ViewPager: page 0 is the full contact list and page 1
 * the selected contacts, each titled from string resources. Both fragments are created once in the
 * constructor and kept in public fields, so the activity works on the same instances that getItem
 * hands to the pager.
 */
package com.mellaren.contactsharer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MyAdapter extends FragmentPagerAdapter {
    public ContactListFragment allFrag = null;
    public SelectedContactFragment selectedFrag = null;
    Context context;

    public MyAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        allFrag = new ContactListFragment();
        selectedFrag = new SelectedContactFragment();
        context = ctx;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag = null;
        // Only positions 0 and 1 are requested because getCount returns 2; any other position
        // would give null.
        switch (position) {
            case 0:
                frag = allFrag;
                break;

            case 1:
                frag = selectedFrag;
                break;
        }
        return frag;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = "";
        switch (position) {
            case 0:
                title = context.getResources().getString(R.string.strip_main_all);
                break;

            case 1:
                title = context.getResources().getString(R.string.strip_main_selected);
                break;
        }
        return title;
    }
}
