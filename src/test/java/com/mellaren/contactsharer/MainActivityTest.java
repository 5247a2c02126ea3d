/*
 * Drives MainActivity with contacts added through AppHost: browsing, filtering by search text,
 * selecting and unselecting rows, the Selected page's delete buttons, clearing and the share
 * dialog. Each test installs the contacts provider in setUp, adds its contacts, then starts the
 * activity with AppHost.startMain, so the list is loaded and filtered before any check. The
 * helpers render rows as text, click rows through the list's own click path, and read the count
 * label and both pages' lists.
 */
package com.mellaren.contactsharer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.PagerTitleStrip;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        AppHost.installContacts();
    }

    /**
     * Joins each item's toString with "|", adding a "[x] " prefix where the ListView has the row
     * checked; for example, Ann unchecked and Bob checked give "Ann|[x] Bob|".
     */
    private static String rows(ListView list) {
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows += (list.isItemChecked(i) ? "[x] " : "") + list.getAdapter().getItem(i) + "|";
        }
        return rows;
    }

    /**
     * performItemClick with a new row view, the position and the adapter's id goes through the
     * list's normal click handling, so both the check mark and the selection change.
     */
    private static void click(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    private static String count(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
    }

    /**
     * allFrag is the "All contacts" page and selectedFrag is the "Selected" page.
     */
    private static ListView contactList(MainActivity activity) {
        return activity.fragmentAdapter.allFrag.getListView();
    }

    private static ListView selectedList(MainActivity activity) {
        return activity.fragmentAdapter.selectedFrag.getListView();
    }

    private static MainActivity startWithAnnAndBobSelected() throws InterruptedException {
        AppHost.addContact("Ann", "1", 2);
        AppHost.addContact("Bob", "2", 2);
        MainActivity activity = AppHost.startMain();
        // The list is sorted by name, so positions 0 and 1 are Ann and Bob.
        click(contactList(activity), 0);
        click(contactList(activity), 1);
        return activity;
    }

    @Test
    public void mainScreenShowsAdPagesAndZeroCount() throws Exception {
        MainActivity activity = AppHost.startMain();

        // The AdView keeps the last request passed to loadAd, so a non-null value shows that
        // start-up loaded an ad.
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).getRequest());
        assertEquals("0 contacts chosen", count(activity));
        PagerTitleStrip strip = (PagerTitleStrip) activity.findViewById(R.id.pager_title_strip);
        String titles = "";
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles += ((TextView) strip.getChildAt(i)).getText() + "|";
        }
        // The strip has previous, current and next title views; on the first page the previous
        // title is empty.
        assertEquals("|All contacts|Selected|", titles);
    }

    @Test
    public void browseListsEveryContactWithAPhoneSortedByName() throws Exception {
        // The contacts are added from 3000 down to 1, so the order shown must come from sorting;
        // %04d pads the numbers so text order matches numeric order.
        for (int i = 3000; i >= 1; i--) {
            AppHost.addContact(String.format("Contact %04d", i), "555" + i, 2);
        }
        // The contact without a phone is left out, which gives 3000 + 1 = 3001 rows.
        AppHost.addContact("No Phone");
        // The lower-case name lands at index 1500, right after "Contact 1500" at index 1499, so
        // the sort ignores case.
        AppHost.addContact("contact 1500b", "5550", 1);

        MainActivity activity = AppHost.startMain();

        ListView list = contactList(activity);
        assertEquals(3001, list.getAdapter().getCount());
        assertEquals("Contact 0001", list.getAdapter().getItem(0).toString());
        assertEquals("contact 1500b", list.getAdapter().getItem(1500).toString());
        assertEquals("Contact 3000", list.getAdapter().getItem(3000).toString());
        // The loading dialog has been dismissed once the list is loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchNarrowsTheListAndTheChecksFollowTheSelection() throws Exception {
        AppHost.addContact("Ann", "1", 2);
        AppHost.addContact("Bea", "2", 2);
        AppHost.addContact("Bob", "3", 2);
        MainActivity activity = AppHost.startMain();
        ListView list = contactList(activity);
        click(list, 2);
        EditText search = (EditText) activity.findViewById(R.id.contact_list_fragment_txtSearch);

        // "b" keeps Bea and Bob; Bob moves from position 2 to 1 and stays checked, so checks
        // follow the contact, not the position.
        search.setText("b");
        // settle waits for the filter thread and then runs what it posted.
        AppHost.settle();
        assertEquals("Bea|[x] Bob|", rows(list));

        search.setText("");
        AppHost.settle();
        assertEquals("Ann|Bea|[x] Bob|", rows(list));
    }

    @Test
    public void tappingARowSelectsThenUnselectsIt() throws Exception {
        AppHost.addContact("Ann", "1", 2);
        MainActivity activity = AppHost.startMain();
        ListView list = contactList(activity);

        click(list, 0);
        assertEquals("[x] Ann|", rows(list));
        assertEquals("1 contacts chosen", count(activity));
        ListView selected = selectedList(activity);
        // A row on the Selected page shows the contact's name in list_selected_name.
        assertEquals("Ann", ((TextView) selected.getAdapter().getView(0, null, selected)
                .findViewById(R.id.list_selected_name)).getText().toString());

        click(list, 0);
        assertEquals("Ann|", rows(list));
        assertEquals("0 contacts chosen", count(activity));
        assertEquals(0, selected.getAdapter().getCount());
    }

    @Test
    public void deleteButtonOnPageTwoDropsTheContact() throws Exception {
        MainActivity activity = startWithAnnAndBobSelected();
        ListView list = contactList(activity);

        ListView selected = selectedList(activity);
        // Deletes the first row of the Selected page, which is Ann, and that also unchecks Ann on
        // the All contacts page.
        selected.getAdapter().getView(0, null, selected).findViewById(R.id.list_selected_btn_delete).performClick();

        assertEquals("Ann|[x] Bob|", rows(list));
        assertEquals("1 contacts chosen", count(activity));
        assertEquals("Bob|", rows(selected));
    }

    @Test
    public void clearEmptiesTheSelection() throws Exception {
        MainActivity activity = startWithAnnAndBobSelected();
        ListView list = contactList(activity);

        shadowOf(activity).clickMenuItem(R.id.activityMain_clear);

        assertEquals("Ann|Bob|", rows(list));
        assertEquals("0 contacts chosen", count(activity));
        assertEquals(0, selectedList(activity).getAdapter().getCount());
    }

    @Test
    public void shareChecksTheSelectionThenStartsConfirmActivity() throws Exception {
        long ann = AppHost.addContact("Ann", "1", 2);
        long bob = AppHost.addContact("Bob", "2", 2);
        MainActivity activity = AppHost.startMain();
        shadowOf(activity).clickMenuItem(R.id.activityMain_share);
        // Sharing with nothing selected shows a toast instead of the dialog.
        assertEquals("No contact selected", ShadowToast.getTextOfLatestToast());

        ListView list = contactList(activity);
        // Clicking Bob before Ann makes the selection order Bob, Ann, and the ids passed on follow
        // that click order.
        click(list, 1);
        click(list, 0);
        shadowOf(activity).clickMenuItem(R.id.activityMain_share);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog offers seven items, one for each share_via value from 0 to 6.
        assertEquals(7, dialog.getListView().getAdapter().getCount());
        // Item 5, the QR code, needs exactly one contact, so with two chosen it shows a toast and
        // starts nothing.
        shadowOf(dialog).clickOnItem(5);
        assertEquals("Choose only one contact for a QR code", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).clickMenuItem(R.id.activityMain_share);
        // Choosing item 3 starts ConfirmActivity with share_via set to 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmActivity.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(new long[]{bob, ann}, started.getLongArrayExtra("contacts_id"));
        assertEquals(3, started.getIntExtra("share_via", -1));
    }
}
